/*
 * Suspends until a monitors snapshot holds the id, then returns that monitor from it.
 */
package dev.telvatia.ursa.ui

import dev.telvatia.ursa.data.model.Monitor
import kotlinx.coroutines.flow.first

private suspend fun UrsaViewModel.monitorById(monitorId: Int): Monitor {
    return monitors
        .first { it.hasMonitorWithId(monitorId) }
        .first { it.id == monitorId }
}
