/*
 * Models the four phases of loading monitor history; only Ready carries data, holding the fetched
 * heartbeat result.
 */
package dev.telvatia.ursa.ui

import dev.telvatia.ursa.core.network.HeartbeatHistoryResult

internal sealed interface MonitorHistoryUiState {
    data object Idle : MonitorHistoryUiState

    data object Loading : MonitorHistoryUiState

    data class Ready(val result: HeartbeatHistoryResult) : MonitorHistoryUiState

    data object Error : MonitorHistoryUiState
}
