package dev.telvatia.ursa.core.storage

import kotlinx.serialization.Serializable

/**
 * Something that happened on this device about a monitor, kept in the event log. serverUrl is null
 * for events bound to no server; at is in epoch milliseconds; alertId and timeline tie a push event
 * to its alert. Stored by property name.
 */
@Serializable
data class LocalEvent(
    val serverUrl: String?,
    val monitorId: Int,
    val monitorName: String,
    val kind: LocalEventKind,
    val detail: String,
    val at: Long,
    val alertId: String? = null,
    val timeline: String? = null,
)
