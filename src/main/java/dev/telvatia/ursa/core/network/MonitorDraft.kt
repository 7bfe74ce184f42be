package dev.telvatia.ursa.core.network

import dev.telvatia.ursa.data.model.MonitorTagAssignment
import kotlinx.serialization.json.JsonObject

/**
 * A monitor being edited or created. id is null for a monitor not yet on the server; isNew says
 * the draft becomes an add, not an edit. transferReview marks a draft that came from a preset or
 * an import and must be looked over before it runs. Intervals are in seconds. fields is the
 * monitor's object as the server sent it (or as a preset stored it): every key this class does not
 * model goes back unchanged in the payload.
 */
data class MonitorDraft(
    val type: String,
    val name: String = "",
    val id: Int? = null,
    val isNew: Boolean = id == null,
    val active: Boolean = true,
    val transferReview: Boolean = false,
    val url: String? = null,
    val hostname: String? = null,
    val port: Int? = null,
    val interval: Int = 60,
    val retryInterval: Int = 60,
    val maxRetries: Int = 0,
    /** The group monitor that holds this one. */
    val parentId: Int? = null,
    val notificationIds: Set<Int> = emptySet(),
    val tagAssignments: List<MonitorTagAssignment> = emptyList(),
    val fields: JsonObject = JsonObject(emptyMap()),
)
