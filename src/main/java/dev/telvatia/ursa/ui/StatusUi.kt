/*
 * Maps each of the four monitor statuses to a display colour and a string resource id. Both whens
 * list the statuses with no else branch, so a new status has to be added to each of them.
 */
package dev.telvatia.ursa.ui

import androidx.compose.ui.graphics.Color
import dev.telvatia.ursa.R
import dev.telvatia.ursa.data.model.MonitorStatus
import dev.telvatia.ursa.ui.theme.kumaGreen

/** Colour and label of each monitor status, the same on every screen. */
object StatusUi {
    fun color(status: MonitorStatus): Color = when (status) {
        MonitorStatus.UP -> kumaGreen
        MonitorStatus.DOWN -> Color(0xFFC62828)
        MonitorStatus.PENDING -> Color(0xFFB26A00)
        MonitorStatus.MAINTENANCE -> Color(0xFF1565C0)
    }

    fun label(status: MonitorStatus): Int = when (status) {
        MonitorStatus.UP -> R.string.status_up
        MonitorStatus.DOWN -> R.string.status_down
        MonitorStatus.PENDING -> R.string.status_pending
        MonitorStatus.MAINTENANCE -> R.string.status_maintenance
    }
}
