/*
 * When invoked, passes the captured incident's monitor id to the given click callback.
 */
package dev.telvatia.ursa.ui.monitors

private class IncidentClickHandler(
    private val onIncidentClick: (Int) -> Unit,
    private val incident: FleetIncident
) : () -> Unit {

    override fun invoke() {

        onIncidentClick(incident.monitorId)

    }
}
