/*
 * Renders one lazy-list row by looking up the hierarchy entry at the given index, pulling that
 * monitor's ping history, and passing both to MonitorRow. The selection set and bulk-mode flag are
 * passed by reference into the click handler, so clicks and the list read and write the same
 * MutableState values.
 */
package dev.telvatia.ursa.ui.monitors

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import dev.telvatia.ursa.data.model.Monitor
import dev.telvatia.ursa.ui.UrsaViewModel

// Item content for one row of the monitor hierarchy list.
internal class MonitorRowContent(
    private val items: List<MonitorHierarchyRow>,
    private val vm: UrsaViewModel,
    private val history: State<Map<Int, List<Float?>>>,
    private val selectedIds: MutableState<Set<Int>>,
    private val bulkMode: MutableState<Boolean>,
    private val compactDisplay: State<Boolean>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val row = items[index]
        val monitor: Monitor = row.monitor
        // A monitor with no history entry gets an empty ping list rather than null.
        val pings = history.value[monitor.id] ?: emptyList()
        MonitorRow(
            monitor = monitor,
            pings = pings,
            // Selection state is only shown while bulk mode is on.
            isSelected = selectedIds.value.contains(monitor.id).takeIf { bulkMode.value },
            depth = row.depth,
            compact = compactDisplay.value,
            onAction =
                remember(monitor, vm) {
                    // Keyed on monitor and vm, the click handler is rebuilt only when either
                    // changes and is reused across other recompositions.
                    MonitorListRowClick(
                        monitor = monitor,
                        vm = vm,
                        bulkMode = bulkMode,
                        selectedIds = selectedIds,
                    )
                },
        )
    }
}
