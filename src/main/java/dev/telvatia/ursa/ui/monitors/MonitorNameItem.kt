/*
 * Renders one lazy-list row as a bulleted monitor name, picking the monitor by its index in the
 * given list.
 */
package dev.telvatia.ursa.ui.monitors

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import dev.telvatia.ursa.data.model.Monitor

@Composable
internal fun LazyItemScope.MonitorNameItem(monitors: List<Monitor>, index: Int) {
    // The index must lie within the bounds of monitors.
    val monitor = monitors[index]
    Text(
        text = "• " + monitor.name,
        modifier = Modifier.padding(horizontal = 8.dp),
    )
}
