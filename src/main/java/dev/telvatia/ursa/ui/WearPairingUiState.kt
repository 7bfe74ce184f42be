package dev.telvatia.ursa.ui

/** Transient feedback for pushing the session to the watch. */
sealed interface WearPairingUiState {
    /** Nothing in flight; no feedback shown. */
    data object Idle : WearPairingUiState

    /** A push is in progress. */
    data object Sending : WearPairingUiState

    /** At least one watch confirmed the push. */
    data class Success(val watchCount: Int) : WearPairingUiState

    /** The push could not complete. */
    data class Error(val reason: WearPairingError) : WearPairingUiState
}
