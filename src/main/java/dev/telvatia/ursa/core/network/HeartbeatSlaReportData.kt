/*
 * Groups one monitor's server details and heartbeat history with the time, in milliseconds, at
 * which it was captured.
 */
package dev.telvatia.ursa.core.network

data class HeartbeatSlaReportData(
    val serverName: String,
    val serverScope: String,
    val monitorId: Int,
    val monitorName: String,
    val capturedAtMillis: Long,
    val history: HeartbeatHistoryResult
)
