/*
 * Sealed states of an update check: idle, loading, Available carrying the found release, current,
 * or error.
 */
package dev.telvatia.ursa.ui

import dev.telvatia.ursa.core.update.AvailableRelease

sealed interface UpdateCheckUiState {
    data object Idle : UpdateCheckUiState
    data object Loading : UpdateCheckUiState
    data class Available(val release: AvailableRelease) : UpdateCheckUiState
    data object Current : UpdateCheckUiState
    data object Error : UpdateCheckUiState
}
