package dev.telvatia.ursa.core.storage

/**
 * The user's note on one incident: the incident of [monitorId] on [serverUrl] that began at
 * [startedAt] (the server's timestamp text).
 */
data class IncidentNote(
    val serverUrl: String,
    val monitorId: Int,
    val startedAt: String,
    val text: String,
)
