package dev.telvatia.ursa.ui.monitors

/**
 * An outage of one monitor; active until resolvedAt is set. Times are the server's text.
 */
data class FleetIncident(
    val monitorId: Int,
    val monitorName: String,
    val active: Boolean,
    val startedAt: String?,
    val resolvedAt: String?,
    val message: String?,
)
