package dev.telvatia.ursa.ui

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Deep-link entry for an incident notification. Waits for an active session, then
 * opens the monitor if it is among the loaded monitors.
 */
fun UrsaViewModel.openIncidentDeepLink(monitorId: Int) {
    viewModelScope.launch {
        // Suspends until a session exists, possibly until the scope is cancelled.
        _hasSession.first { it }
        // Checks only the current list; unknown ids are dropped.
        val known = monitors.map { list -> list.any { it.id == monitorId } }.first()
        if (known) selectMonitor(monitorId)
    }
}
