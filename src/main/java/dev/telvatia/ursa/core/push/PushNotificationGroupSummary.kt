/*
 * Holds the total count and text lines of a group summary.
 */
package dev.telvatia.ursa.core.push

data class PushNotificationGroupSummary(
    val count: Int,
    val lines: List<String>,
)
