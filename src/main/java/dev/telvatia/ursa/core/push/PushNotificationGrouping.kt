/*
 * Derives a stable group key and summary id from a server id, builds capped summary text from a
 * list of titles, and tests whether a notification is in a group. The same server id always hashes
 * to the same key and summary id.
 */
package dev.telvatia.ursa.core.push

import dev.telvatia.ursa.data.model.ManagedPushNotification
import java.security.MessageDigest

/** Notification grouping derived from the Managed Push server identifier. */
object PushNotificationGrouping {
    private const val MAX_LINES = 5
    private const val MAX_LINE_LENGTH = 96

    fun identity(serverId: String?): PushNotificationGroupIdentity? {
        // Ids rejected by ManagedPushNotification.isValidServerId get no group.
        if (!ManagedPushNotification.isValidServerId(serverId)) return null
        val digest = MessageDigest.getInstance("SHA-256")
            .digest("group:$serverId".toByteArray(Charsets.UTF_8))
        // The first 10 digest bytes give 20 hex characters, and "%02x" keeps leading zeros so each
        // byte is two characters.
        val hex = digest.take(10).joinToString(separator = "") { byte -> "%02x".format(byte) }
        val key = "ursa-push-group-$hex"
        return PushNotificationGroupIdentity(
            key = key,
            summaryNotificationId = "$key:summary".hashCode() and Int.MAX_VALUE,
        )
    }

    fun summarize(titles: List<CharSequence?>): PushNotificationGroupSummary? {
        // Fewer than two titles produce no summary.
        if (titles.size < 2) return null
        val lines = titles.asSequence()
            .mapNotNull { title -> title?.toString() }
            .map { title ->
                title.replace('\r', ' ')
                    .replace('\n', ' ')
                    .trim()
                    .take(MAX_LINE_LENGTH)
            }
            .filter { title -> title.isNotEmpty() }
            .distinct()
            .take(MAX_LINES)
            .toList()
        return PushNotificationGroupSummary(
            count = titles.size,
            lines = lines,
        )
    }

    internal fun belongsToGroup(
        notificationGroup: String?,
        storedGroup: String?,
        expectedGroup: String,
    ): Boolean = notificationGroup == expectedGroup || storedGroup == expectedGroup
}
