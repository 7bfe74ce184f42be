/*
 * Draws a 24-hour uptime indicator: a small ring whose arc covers the uptime fraction, beside a
 * rounded percentage label. Two helpers turn the raw Double into a 0..1 fraction or a whole
 * percentage. The composable draws nothing when the value is not finite.
 */
package dev.telvatia.ursa.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.progressBarRangeInfo
import androidx.compose.ui.unit.dp
import dev.telvatia.ursa.R
import kotlin.math.roundToInt

/**
 * Clamps to 0..1, so 1.2 becomes 1.0 and -0.1 becomes 0.0; NaN and infinities give null.
 */
internal fun normalizedUptimeOrNull(value: Double): Float? =
    if (value.isFinite()) {
        value.coerceIn(0.0, 1.0).toFloat()
    } else {
        null
    }

/**
 * Rounds the clamped fraction to a whole percent, e.g. 0.9987 gives 99.87, then 100; null when the
 * input is not finite.
 */
internal fun uptimeDisplayPercentage(value: Double): Int? =
    normalizedUptimeOrNull(value)?.times(100f)?.roundToInt()

@Composable
fun UptimeRing(uptime24h: Double, color: Color, modifier: Modifier = Modifier) {
    val fraction = normalizedUptimeOrNull(uptime24h) ?: return
    val percentage = uptimeDisplayPercentage(uptime24h) ?: return
    val ringSize = 24.dp
    val ringStroke = 3.dp
    val summary = stringResource(R.string.uptime_24h_summary, percentage)
    val track = MaterialTheme.colorScheme.outlineVariant

    Row(
        modifier = modifier.clearAndSetSemantics {
            contentDescription = summary
            progressBarRangeInfo = ProgressBarRangeInfo(fraction, 0f..1f)
        },
        horizontalArrangement = Arrangement.spacedBy(5.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Canvas(modifier = Modifier.size(ringSize)) {
            val strokePx = ringStroke.toPx()
            val stroke = Stroke(width = strokePx, cap = StrokeCap.Round)
            // Full track circle starting at the top (-90 degrees); the value arc below overlays it
            // clockwise from there.
            drawArc(
                color = track,
                startAngle = -90f,
                sweepAngle = 360f,
                useCenter = false,
                style = stroke,
            )
            // At zero uptime only the track shows; e.g. 0.25 sweeps 90 degrees.
            if (fraction > 0f) {
                drawArc(
                    color = color,
                    startAngle = -90f,
                    sweepAngle = fraction * 360f,
                    useCenter = false,
                    style = stroke,
                )
            }
        }
        Text(
            text = stringResource(R.string.uptime_percentage, percentage),
            style = MaterialTheme.typography.labelMedium,
        )
    }
}
