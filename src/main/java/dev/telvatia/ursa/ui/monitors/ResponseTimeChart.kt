package dev.telvatia.ursa.ui.monitors

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import dev.telvatia.ursa.R
import dev.telvatia.ursa.data.model.Heartbeat
import dev.telvatia.ursa.ui.theme.kumaGreen

/**
 * Response times of the beats as a line, oldest on the left; beats without a ping are skipped.
 * Screen readers get the minimum, average and maximum instead of the drawing.
 */
@Composable
fun ResponseTimeChart(beats: List<Heartbeat>) {
    val pings = beats.mapNotNull { it.ping }
    if (pings.isEmpty()) {
        Text(
            stringResource(R.string.detail_no_response_time),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
        return
    }
    val summary = stringResource(R.string.response_time_summary, pings.min(), pings.average().toInt(), pings.max())
    Canvas(
        modifier = Modifier
            .fillMaxWidth()
            .height(120.dp)
            .semantics { contentDescription = summary },
    ) {
        val top = pings.max().coerceAtLeast(1).toFloat()
        val step = if (pings.size > 1) size.width / (pings.size - 1) else 0f
        val path = Path()
        pings.forEachIndexed { index, ping ->
            val point = Offset(index * step, size.height * (1f - ping / top))
            if (index == 0) path.moveTo(point.x, point.y) else path.lineTo(point.x, point.y)
        }
        drawPath(path, kumaGreen, style = Stroke(width = 2.dp.toPx()))
    }
}
