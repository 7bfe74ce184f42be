/*
 * Pairs a push server's URL with its known monitors; monitor(id) scans the list linearly and
 * returns the first monitor with that id.
 */
package dev.telvatia.ursa.core.push

import dev.telvatia.ursa.data.model.Monitor

/** The server that a managed push came from, with the monitors the app knows on it. */
data class ManagedPushScope(
    val serverUrl: String,
    val monitors: List<Monitor>,
) {
    fun monitor(id: Int): Monitor? = monitors.firstOrNull { it.id == id }
}
