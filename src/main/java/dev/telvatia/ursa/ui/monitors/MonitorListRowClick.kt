/*
 * Routes a monitor-row tap by the shared bulk-mode flag.
 */
package dev.telvatia.ursa.ui.monitors

import androidx.compose.runtime.MutableState
import dev.telvatia.ursa.data.model.Monitor
import dev.telvatia.ursa.ui.UrsaViewModel

/** Monitor-row tap. In bulk mode toggles selection; otherwise selects the monitor. */
internal class MonitorListRowClick(
    private val monitor: Monitor,
    private val vm: UrsaViewModel,
    private val bulkMode: MutableState<Boolean>,
    private val selectedIds: MutableState<Set<Int>>,
) : () -> Unit {
    override fun invoke() {
        if (bulkMode.value) {
            val id = monitor.id
            // Assigns a new set so state readers see the change; with {1, 3}, tapping 3 gives {1}
            // and tapping 2 gives {1, 2, 3}.
            selectedIds.value = if (id in selectedIds.value) selectedIds.value - id else selectedIds.value + id
        } else {
            vm.select(monitor.id)
        }
    }
}
