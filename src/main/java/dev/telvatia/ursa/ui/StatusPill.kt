/*
 * Renders a monitor status as a small white label on a fully rounded background. It takes both its
 * text and its colour from StatusUi, so the pill matches every other place a status appears.
 */
package dev.telvatia.ursa.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import dev.telvatia.ursa.data.model.MonitorStatus

/** The status as a word on its colour. */
@Composable
fun StatusPill(status: MonitorStatus) {
    // The background comes before the padding, so the colour fills the padded area;
    // RoundedCornerShape(50) rounds each corner by half the height.
    Text(
        text = stringResource(StatusUi.label(status)),
        color = Color.White,
        style = MaterialTheme.typography.labelMedium,
        modifier = Modifier
            .background(StatusUi.color(status), RoundedCornerShape(50))
            .padding(horizontal = 10.dp, vertical = 3.dp),
    )
}
