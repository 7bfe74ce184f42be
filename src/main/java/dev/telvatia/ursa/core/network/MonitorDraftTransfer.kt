/*
 * Turns a monitor draft into a preset that can be carried to another server without its secrets.
 * preset first requires the type to be known to MonitorEditorRegistry. It then drops field keys
 * three ways: the fixed identity keys, the key of every sensitive MonitorEditorField, and any key
 * whose name matches secretName. The endpoint is cleaned separately: safeUrl strips user info and
 * secret query parameters, and the hostname keeps only what follows its last @.
 */
package dev.telvatia.ursa.core.network

import kotlinx.serialization.json.JsonObject

/** Makes drafts that may leave the monitor they came from. */
object MonitorDraftTransfer {
    /** Keys that tie a monitor to its server: its id, its group, its notifications and tags. */
    private val identityKeys = setOf("id", "parent", "notificationIDList", "tags", "path", "pathName", "childrenIDs")
    /**
     * Built from every sensitive enum entry rather than one type's sensitiveFields, so a secret
     * key is dropped whatever type the draft has.
     */
    private val sensitiveKeys = MonitorEditorField.entries.filter { it.sensitive }.map { it.key }.toSet()

    /**
     * A key or URL parameter whose name tells of a secret. The server sends every type's keys
     * with every monitor, so keys that no definition names are matched by name as well.
     */
    private val secretName = Regex("pass|secret|token|private|credential|api_?key|community|connectionstring|auth_?header", RegexOption.IGNORE_CASE)

    /**
     * The draft as a preset: a new, paused monitor marked for review, with no id, group,
     * notifications, tags or secrets, and an endpoint without user info or secret URL parameters.
     * Null for a type the registry does not know.
     */
    fun preset(draft: MonitorDraft): MonitorDraft? {
        // Only whether the lookup succeeds matters; the definition itself is not used.
        MonitorEditorRegistry.find(draft.type) ?: return null
        val fields = draft.fields.filterKeys { key ->
            key !in identityKeys && key !in sensitiveKeys && !secretName.containsMatchIn(key)
        }
        return draft.copy(
            id = null,
            isNew = true,
            active = false,
            transferReview = true,
            url = draft.url?.let(::safeUrl),
            hostname = draft.hostname?.substringAfterLast('@'),
            parentId = null,
            notificationIds = emptySet(),
            tagAssignments = emptyList(),
            fields = JsonObject(fields),
        )
    }

    /** The URL without user info, and without the query parameters whose names tell of a secret. */
    private fun safeUrl(url: String): String {
        val withoutUser = urlWithoutUserInfo(url)
        val query = withoutUser.indexOf('?').takeIf { it >= 0 } ?: return withoutUser
        val fragment = withoutUser.indexOf('#', query).takeIf { it >= 0 } ?: withoutUser.length
        val kept = withoutUser.substring(query + 1, fragment).split('&')
            .filter { it.isNotEmpty() && !secretName.containsMatchIn(it.substringBefore('=')) }
        return withoutUser.substring(0, query) +
            (if (kept.isEmpty()) "" else kept.joinToString("&", prefix = "?")) +
            withoutUser.substring(fragment)
    }
}
