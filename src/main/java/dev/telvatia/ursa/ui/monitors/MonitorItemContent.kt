/*
 * Renders one lazy-list item by looking up the monitor at the given index and drawing it with
 * KioskMonitorRow.
 */
package dev.telvatia.ursa.ui.monitors

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import dev.telvatia.ursa.data.model.Monitor

private class MonitorItemContent(private val monitors: List<Monitor>) {
    @Composable
    fun LazyItemScope.invoke(index: Int) {
        val monitor = monitors[index]
        KioskMonitorRow(monitor = monitor)
    }
}
