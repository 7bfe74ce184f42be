/*
 * Converts between the server's monitor JSON and MonitorDraft, and checks drafts before they are
 * sent. decode reads the known keys leniently and keeps the whole object in fields. newPayload
 * writes fields back without the server-computed keys, then lays the draft's modelled values over
 * them; editPayload adds the id back. validate asks MonitorEditorRegistry for the type's endpoint
 * kind and any extra checks.
 */
package dev.telvatia.ursa.core.network

import dev.telvatia.ursa.data.model.MonitorTagAssignment
import java.net.URI
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.put

/** Turns monitor objects of the server into drafts and back, and checks a draft before it is sent. */
object MonitorDraftCodec {
    /**
     * Intervals under one second are refused, and retries must lie in 0..100.
     */
    private const val MIN_INTERVAL_SECONDS: Int = 1
    private const val MAX_RETRIES: Int = 100
    private const val SFTP_PRIVATE_KEY_METHOD = "privateKey"
    /**
     * validUrl accepts only these schemes, compared in lower case.
     */
    private val urlSchemes = setOf("http", "https", "ws", "wss")

    /** Keys the server works out itself; a new monitor's payload leaves them out. */
    private val serverComputed = setOf("id", "path", "pathName", "childrenIDs", "forceInactive", "maintenance", "screenshot", "includeSensitiveData")

    /** A draft of an existing monitor as the server sends it; null without a numeric id or a type. */
    fun fromServer(monitor: JsonObject): MonitorDraft? {
        // Needs a numeric id or text that reads as one; otherwise the object is not read as an
        // existing monitor.
        val id = monitor.int("id") ?: return null
        return decode(monitor, id)
    }

    /** A new monitor's draft from a payload that newPayload made; null without a type. */
    fun fromNewPayload(payload: JsonObject): MonitorDraft? = decode(JsonObject(payload - "id"), null)

    /** The payload of `add`: the draft's fields over the object it came from, without an id. */
    fun newPayload(draft: MonitorDraft): JsonObject = buildJsonObject {
        // Copied first so the draft's own keys below overwrite any stale ones; keys in
        // serverComputed, id among them, are dropped.
        draft.fields.forEach { (key, value) -> if (key !in serverComputed) put(key, value) }
        put("type", draft.type)
        put("name", draft.name)
        put("active", draft.active)
        // A null url, hostname, port or parent is written as JSON null, which clears the value
        // rather than leaving the key out.
        put("url", draft.url)
        put("hostname", draft.hostname)
        put("port", draft.port)
        put("interval", draft.interval)
        put("retryInterval", draft.retryInterval)
        put("maxretries", draft.maxRetries)
        put("parent", draft.parentId)
        // Ids are sorted so the same set always gives the same object: for example, {5, 2} gives
        // {"2": true, "5": true}.
        put("notificationIDList", buildJsonObject { draft.notificationIds.sorted().forEach { put(it.toString(), true) } })
        put(
            "tags",
            buildJsonArray {
                draft.tagAssignments.forEach { tag ->
                    add(
                        buildJsonObject {
                            put("tag_id", tag.tagId)
                            // An existing monitor's id replaces each tag's own monitor id; a new
                            // monitor keeps the tag's.
                            put("monitor_id", draft.id ?: tag.monitorId)
                            put("name", tag.name)
                            put("color", tag.color)
                            put("value", tag.value)
                        },
                    )
                }
            },
        )
    }

    /** The payload of `editMonitor`: every key the server sent, with the draft's over them; null without an id. */
    fun editPayload(draft: MonitorDraft): JsonObject? {
        val id = draft.id ?: return null
        // Later maps win on clashing keys, so the draft's values override the server's and id is
        // forced to the draft's. Server-computed keys that newPayload dropped come back from
        // fields.
        return JsonObject(draft.fields + newPayload(draft) + ("id" to JsonPrimitive(id)))
    }

    /** The first reason the server would refuse the draft, in the order of MonitorDraftError; null when none. */
    fun validate(draft: MonitorDraft): MonitorDraftError? {
        // Checks run in a fixed order, so a blank name is reported before any endpoint problem.
        if (draft.name.isBlank()) return MonitorDraftError.NAME_REQUIRED
        // A type the registry does not know cannot be checked any further.
        val definition = MonitorEditorRegistry.find(draft.type) ?: return MonitorDraftError.TYPE_UNAVAILABLE
        when (definition.endpointKind) {
            MonitorEndpointKind.NONE -> Unit
            MonitorEndpointKind.URL -> {
                val url = draft.url?.trim()
                if (url.isNullOrEmpty()) return MonitorDraftError.ENDPOINT_REQUIRED
                if (!validUrl(url)) return MonitorDraftError.INVALID_URL
            }
            MonitorEndpointKind.HOST, MonitorEndpointKind.HOST_PORT -> {
                if (draft.hostname.isNullOrBlank()) return MonitorDraftError.ENDPOINT_REQUIRED
                // A null port fails the range check, so HOST_PORT needs a port from 1 to 65535.
                if (definition.endpointKind == MonitorEndpointKind.HOST_PORT && draft.port !in 1..65535) {
                    return MonitorDraftError.PORT_REQUIRED
                }
            }
        }
        if (draft.interval < MIN_INTERVAL_SECONDS || draft.retryInterval < MIN_INTERVAL_SECONDS) {
            return MonitorDraftError.INVALID_INTERVAL
        }
        if (draft.maxRetries !in 0..MAX_RETRIES) return MonitorDraftError.INVALID_RETRIES
        // SFTP credentials live only in fields. A username is needed first, then a private key
        // when the auth method is privateKey, or a password for any other method.
        if (definition.validation == MonitorEditorValidation.SFTP) {
            val fields = draft.fields
            if (fields.string(MonitorEditorField.SFTP_USERNAME.key).isNullOrBlank()) {
                return MonitorDraftError.SFTP_USERNAME_REQUIRED
            }
            return if (fields.string(MonitorEditorField.SFTP_AUTH_METHOD.key) == SFTP_PRIVATE_KEY_METHOD) {
                MonitorDraftError.SFTP_PRIVATE_KEY_REQUIRED.takeIf { fields.string(MonitorEditorField.SFTP_PRIVATE_KEY.key).isNullOrBlank() }
            } else {
                MonitorDraftError.SFTP_PASSWORD_REQUIRED.takeIf { fields.string(MonitorEditorField.SFTP_PASSWORD.key).isNullOrBlank() }
            }
        }
        return null
    }

    /** An absolute URL of a scheme the server checks, with a host. */
    private fun validUrl(url: String): Boolean = runCatching {
        val uri = URI(url)
        uri.scheme?.lowercase() in urlSchemes && !uri.host.isNullOrBlank()
    }.getOrDefault(false)

    /** A value of the wrong JSON kind reads as absent, so the draft takes its default. */
    private fun decode(monitor: JsonObject, id: Int?): MonitorDraft? {
        // A draft needs a non-blank text type; without one the object cannot be read as a monitor.
        val type = monitor.string("type")?.takeIf { it.isNotBlank() } ?: return null
        // retryInterval below falls back to this interval, not to 60, when absent.
        val interval = monitor.int("interval") ?: 60
        // active accepts a boolean, or a number where any non-zero value means true, and defaults
        // to true.
        return MonitorDraft(
            type = type,
            name = monitor.string("name").orEmpty(),
            id = id,
            active = monitor.primitive("active")?.let { it.booleanOrNull ?: it.intOrNull?.let { flag -> flag != 0 } } ?: true,
            url = monitor.string("url"),
            hostname = monitor.string("hostname"),
            port = monitor.int("port"),
            interval = interval,
            retryInterval = monitor.int("retryInterval") ?: interval,
            maxRetries = monitor.int("maxretries") ?: 0,
            parentId = monitor.int("parent"),
            // The server lists a notification as "<id>": true; false or an unreadable id is left out.
            notificationIds = (monitor["notificationIDList"] as? JsonObject).orEmpty()
                .filterValues { (it as? JsonPrimitive)?.booleanOrNull == true }
                .keys.mapNotNull { it.toIntOrNull() }.toSet(),
            tagAssignments = (monitor["tags"] as? JsonArray).orEmpty().mapNotNull { element ->
                val tag = element as? JsonObject ?: return@mapNotNull null
                // A tag without a tag_id is skipped. A missing monitor_id falls back to the
                // draft's id, or to 0 for a new monitor.
                MonitorTagAssignment(
                    tagId = tag.int("tag_id") ?: return@mapNotNull null,
                    monitorId = tag.int("monitor_id") ?: id ?: 0,
                    name = tag.string("name").orEmpty(),
                    color = tag.string("color").orEmpty(),
                    value = tag.string("value").orEmpty(),
                )
            },
            fields = monitor,
        )
    }

    /**
     * JSON null is treated like a missing key.
     */
    private fun JsonObject.primitive(key: String): JsonPrimitive? = (this[key] as? JsonPrimitive)?.takeUnless { it is JsonNull }

    /**
     * Only JSON strings count; a number such as 5 is not read as "5".
     */
    private fun JsonObject.string(key: String): String? = primitive(key)?.takeIf { it.isString }?.content

    /** Numbers and numeric text alike, since older servers send some numbers as text. */
    private fun JsonObject.int(key: String): Int? = primitive(key)?.intOrNull

    private fun JsonObject?.orEmpty(): Map<String, JsonElement> = this ?: emptyMap()

    private fun JsonArray?.orEmpty(): List<JsonElement> = this ?: emptyList()
}
