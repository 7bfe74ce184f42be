/*
 * Monitor entry pairing current status with recent checks; the 24-hour uptime may be null.
 */
package dev.telvatia.ursa.data.model

data class StatusMonitorView(
    val id: Int,
    val name: String,
    val status: MonitorStatus,
    val uptime24h: Double?,
    val recentChecks: List<StatusCheckView>,
)
