/*
 * Per-monitor summary of uptime, check count and an optional average ping.
 */
package dev.telvatia.ursa.ui.monitors

data class MonitorAggregate(
    val monitorId: Int,
    val monitorName: String,
    val uptime: Double,
    val avgPing: Double?,
    val checkCount: Long,
)
