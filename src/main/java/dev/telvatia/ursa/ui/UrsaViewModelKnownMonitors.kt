/*
 * Suspends until the monitors flow emits a list containing the id, then returns that whole list.
 */
package dev.telvatia.ursa.ui

import dev.telvatia.ursa.data.model.Monitor
import kotlinx.coroutines.flow.first

private suspend fun UrsaViewModel.knownMonitors(monitorId: Int): List<Monitor> {
    return monitors.first { snapshot ->
        snapshot.any { it.id == monitorId }
    }
}
