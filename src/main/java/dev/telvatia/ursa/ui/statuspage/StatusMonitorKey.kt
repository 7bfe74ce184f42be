/*
 * Turns a per-monitor key function into an index-based key lookup over the given list.
 */
package dev.telvatia.ursa.ui.statuspage

import dev.telvatia.ursa.data.model.StatusMonitorView

internal fun StatusMonitorKeyProvider(key: (StatusMonitorView) -> Any, items: List<StatusMonitorView>): (Int) -> Any {
    // Each call finds the monitor at that index and returns whatever key yields for it.
    return { index ->
        key(items[index])
    }
}
