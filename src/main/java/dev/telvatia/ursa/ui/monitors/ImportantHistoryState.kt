/*
 * A three-way state for loading important heartbeat history: still loading, failed, or loaded with
 * its list of beats.
 */
package dev.telvatia.ursa.ui.monitors

import dev.telvatia.ursa.data.model.Heartbeat

private sealed interface ImportantHistoryState {
    data object Loading : ImportantHistoryState
    data object Failed : ImportantHistoryState
    data class Loaded(val beats: List<Heartbeat>) : ImportantHistoryState
}
