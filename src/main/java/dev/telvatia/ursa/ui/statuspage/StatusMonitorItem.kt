/*
 * Builds a lazy-list item lambda that wraps each monitor in a full-width surface with medium
 * shape, surface colour and a 1 dp outline-variant border.
 */
package dev.telvatia.ursa.ui.statuspage

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import dev.telvatia.ursa.data.model.StatusMonitorView

/**
 * Theme values are read inside the composable lambda, so each item follows the current
 * MaterialTheme; StatusPageMonitorContent(item) is called to build the content and must return the
 * composable lambda that Surface draws inside the border.
 */
internal fun StatusMonitorItem(items: List<StatusMonitorView>): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val item = items[index]
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = MaterialTheme.shapes.medium,
        color = MaterialTheme.colorScheme.surface,
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
        content =
            StatusPageMonitorContent(item),
    )
}
