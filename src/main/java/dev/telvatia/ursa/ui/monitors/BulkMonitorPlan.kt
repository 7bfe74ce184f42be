/*
 * Result of planBulkMonitorAction: sorted target ids, selected count, and whether targets cover
 * every monitor.
 */
package dev.telvatia.ursa.ui.monitors

data class BulkMonitorPlan(
    val targetIds: List<Int>,
    val selectedCount: Int,
    val fleetWide: Boolean,
)
