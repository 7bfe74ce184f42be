/*
 * Shows successMessage when paused is true and errorMessage otherwise, suspending until the
 * snackbar is dismissed.
 */
package dev.telvatia.ursa.ui.monitors

import androidx.compose.material3.SnackbarHostState

private suspend fun showPauseResultSnackbar(
    snackbarHostState: SnackbarHostState,
    paused: Boolean,
    successMessage: String,
    errorMessage: String,
) {
    if (paused) {
        snackbarHostState.showSnackbar(successMessage)
    } else {
        snackbarHostState.showSnackbar(errorMessage)
    }
}
