package dev.telvatia.ursa.ui.monitors

import dev.telvatia.ursa.data.model.MonitorStatus
import kotlinx.serialization.Serializable

/**
 * What the monitor list shows: names containing query, in one of statuses (empty = any), by
 * activity. Serialized by property name inside saved views.
 */
@Serializable
data class MonitorViewFilter(
    val query: String = "",
    val statuses: Set<MonitorStatus> = emptySet(),
    val activity: ActivityFilter = ActivityFilter.ALL,
)
