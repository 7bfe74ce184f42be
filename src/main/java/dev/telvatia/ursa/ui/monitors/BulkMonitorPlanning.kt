/*
 * Works out which selected monitors a bulk pause or resume would actually change, and returns them
 * as a BulkMonitorPlan.
 */
@file:JvmName("BulkMonitorActionKt")

package dev.telvatia.ursa.ui.monitors

import dev.telvatia.ursa.data.model.Monitor

fun planBulkMonitorAction(
    monitors: List<Monitor>,
    selectedIds: Set<Int>,
    action: BulkMonitorAction,
): BulkMonitorPlan {
    // Selected ids with no matching monitor are dropped, so selectedCount counts only monitors
    // present in the list.
    val selectedMonitors = monitors.filter { monitor -> monitor.id in selectedIds }
    val targetIds = selectedMonitors
        .filter { monitor ->
            when (action) {
                BulkMonitorAction.PAUSE -> monitor.active
                BulkMonitorAction.RESUME -> !monitor.active
            }
        }
        .map { monitor -> monitor.id }
        .sorted()
    // fleetWide needs one target per monitor. For example, with 3 monitors all selected and 2
    // active, PAUSE gives 2 targets, so fleetWide is false. An empty list is never fleet-wide.
    return BulkMonitorPlan(
        targetIds = targetIds,
        selectedCount = selectedMonitors.size,
        fleetWide = monitors.isNotEmpty() && targetIds.size == monitors.size,
    )
}
