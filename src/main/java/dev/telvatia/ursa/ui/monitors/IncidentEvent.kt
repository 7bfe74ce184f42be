/*
 * One incident timeline entry: a monitor status, its time as a string, and an optional message.
 */
package dev.telvatia.ursa.ui.monitors

import dev.telvatia.ursa.data.model.MonitorStatus

internal data class IncidentEvent(
    val status: MonitorStatus,
    val time: String,
    val message: String?,
)
