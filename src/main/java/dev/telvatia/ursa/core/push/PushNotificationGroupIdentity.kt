/*
 * Pairs a notification group key with its summary notification id.
 */
package dev.telvatia.ursa.core.push

data class PushNotificationGroupIdentity(
    val key: String,
    val summaryNotificationId: Int,
)
