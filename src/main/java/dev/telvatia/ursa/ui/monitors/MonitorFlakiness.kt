package dev.telvatia.ursa.ui.monitors

/** Number of incidents counted for a single monitor. */
data class MonitorFlakiness(
    val monitorId: Int,
    val monitorName: String,
    val incidents: Int,
)
