/*
 * Inputs for one export: server and monitor labels, capture time and the fetched history.
 */
package dev.telvatia.ursa.core.network

data class HeartbeatHistoryExportData(
    val serverName: String,
    val serverScope: String,
    val monitorId: Int,
    val monitorName: String,
    val capturedAtMillis: Long,
    val history: HeartbeatHistoryResult,
)
