/*
 * Turns a per-monitor content-type function into an index-based one by looking up the monitor at
 * each index.
 */
package dev.telvatia.ursa.ui.statuspage

import dev.telvatia.ursa.data.model.StatusMonitorView

internal fun StatusMonitorContentTypeProvider(
    contentType: (StatusMonitorView) -> Any?,
    items: List<StatusMonitorView>,
): (Int) -> Any? {
    // The list is captured and read only when the lambda runs, so an index past its current end
    // throws.
    return { index ->
        contentType(items[index])
    }
}
