package dev.telvatia.ursa.ui.monitors

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import dev.telvatia.ursa.R
import dev.telvatia.ursa.data.model.Monitor
import dev.telvatia.ursa.ui.StatusUi

/**
 * One monitor in the list: status dot, name, type and latest ping, and (unless compact) a sparkline
 * of its recent pings. isSelected is null outside bulk mode; in bulk mode a checkbox shows it.
 */
@Composable
internal fun MonitorRow(
    monitor: Monitor,
    pings: List<Float?>,
    isSelected: Boolean?,
    depth: Int,
    compact: Boolean,
    onAction: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onAction)
            .padding(start = (16 + depth * 20).dp, end = 16.dp, top = if (compact) 6.dp else 12.dp, bottom = if (compact) 6.dp else 12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (isSelected != null) Checkbox(checked = isSelected, onCheckedChange = { onAction() })
        Surface(modifier = Modifier.size(10.dp), shape = CircleShape, color = StatusUi.color(monitor.status)) {}
        Column(modifier = Modifier.weight(1f)) {
            Text(monitor.name, style = MaterialTheme.typography.titleSmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
            if (!compact) {
                Text(
                    listOfNotNull(monitor.type, stringResource(R.string.filter_paused).takeIf { !monitor.active }).joinToString(" · "),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
        if (!compact) Sparkline(pings)
        monitor.ping?.let { Text(stringResource(R.string.response_time_milliseconds, it), style = MaterialTheme.typography.labelMedium) }
    }
}

/** Recent pings, oldest first; a null (no ping) leaves a gap. */
@Composable
private fun Sparkline(pings: List<Float?>) {
    val top = pings.filterNotNull().maxOrNull()?.coerceAtLeast(1f) ?: return
    val color = MaterialTheme.colorScheme.primary
    Canvas(modifier = Modifier.width(64.dp).height(20.dp)) {
        val step = if (pings.size > 1) size.width / (pings.size - 1) else 0f
        pings.zipWithNext().forEachIndexed { index, (a, b) ->
            if (a != null && b != null) {
                drawLine(
                    color,
                    Offset(index * step, size.height * (1f - a / top)),
                    Offset((index + 1) * step, size.height * (1f - b / top)),
                    strokeWidth = 1.5.dp.toPx(),
                )
            }
        }
    }
}
