package dev.telvatia.ursa.data.repository

/**
 * One server's refresh [result], tagged with its [serverUrl] and the time
 * the refresh completed.
 */
data class FleetRefreshOutcome(
    val serverUrl: String,
    val completedAtMillis: Long,
    val result: FleetRefreshResult,
)
