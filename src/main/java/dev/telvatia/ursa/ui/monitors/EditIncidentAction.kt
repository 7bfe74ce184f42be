/*
 * When invoked, stores the captured incident in the shared editing state so any observer of that
 * state sees it.
 */
package dev.telvatia.ursa.ui.monitors

import androidx.compose.runtime.MutableState

private class EditIncidentAction(
    private val incident: FleetIncident,
    private val editingIncident: MutableState<FleetIncident?>
) : () -> Unit {

    override fun invoke() {

        editingIncident.value = incident

    }
}
