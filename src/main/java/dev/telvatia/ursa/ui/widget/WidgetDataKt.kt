@file:JvmName("WidgetDataKt")

package dev.telvatia.ursa.ui.widget

import dev.telvatia.ursa.data.model.MonitorStatus

/**
 * Treats down and pending as widget-urgent states.
 */
internal val MonitorStatus.isUrgent: Boolean
    get() = this == MonitorStatus.DOWN || this == MonitorStatus.PENDING

/**
 * Sorting priority for use in the widget list.
 * Lower values mean higher priority.
 */
internal val MonitorStatus.widgetPriority: Int
    get() = when (this) {
        // With no else branch, every MonitorStatus value needs a priority here before this
        // compiles.
        MonitorStatus.DOWN -> 0
        MonitorStatus.PENDING -> 1
        MonitorStatus.MAINTENANCE -> 2
        MonitorStatus.UP -> 3
    }
