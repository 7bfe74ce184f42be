package dev.telvatia.ursa.core.push

/**
 * The notification channel a push of one severity is posted on, and how loudly.
 */
data class PushChannelRoute(
    val channelId: String,
    val useAlarmSound: Boolean,
    val highPriority: Boolean,
    val bypassDnd: Boolean,
)
