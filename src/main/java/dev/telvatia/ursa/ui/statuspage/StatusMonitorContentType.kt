/*
 * A per-monitor content-type function that ignores the monitor and returns null for each one.
 */
package dev.telvatia.ursa.ui.statuspage

import dev.telvatia.ursa.data.model.StatusMonitorView

internal val StatusMonitorContentType: (StatusMonitorView) -> Any? =
    {
        null
    }
