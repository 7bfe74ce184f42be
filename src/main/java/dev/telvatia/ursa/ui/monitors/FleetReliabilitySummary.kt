/*
 * Holds fleet reliability figures. Durations are in milliseconds, and the recovery time and the
 * flakiest monitor may be null.
 */
package dev.telvatia.ursa.ui.monitors

data class FleetReliabilitySummary(
    val observedDowntimeMillis: Long,
    val meanTimeToRecoveryMillis: Long?,
    val flakiestMonitor: MonitorFlakiness?,
    val incompleteMonitorCount: Int,
    val activeMonitorCount: Int,
)
