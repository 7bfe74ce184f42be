package dev.telvatia.ursa.ui.monitors

import androidx.compose.runtime.MutableState
import dev.telvatia.ursa.data.model.Monitor

/**
 * Wires a monitor's selection toggle to the parent's `selectedIds` state holder: checking adds the
 * monitor's id, unchecking removes it.
 */
internal class MonitorSelectionToggle(
    private val monitor: Monitor,
    private val selectedIds: MutableState<Set<Int>>,
) : (Boolean) -> Unit {

    override fun invoke(newValue: Boolean) {
        // Set semantics make this idempotent: checking an id already present, or unchecking an
        // absent one, leaves the contents unchanged.
        selectedIds.value = if (newValue) selectedIds.value + monitor.id
        else selectedIds.value - monitor.id
    }
}
