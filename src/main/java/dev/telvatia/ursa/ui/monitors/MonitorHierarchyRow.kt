package dev.telvatia.ursa.ui.monitors

import dev.telvatia.ursa.data.model.Monitor

/**
 * A monitor in the list with its nesting depth: 0 at the top, one more under each group.
 */
data class MonitorHierarchyRow(
    val monitor: Monitor,
    val depth: Int,
)
