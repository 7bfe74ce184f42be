/*
 * Shows successMessage when resumed is true and errorMessage otherwise, suspending until the
 * snackbar is dismissed.
 */
package dev.telvatia.ursa.ui.monitors

import androidx.compose.material3.SnackbarHostState

private suspend fun showResumeResultSnackbar(
    snackbarHostState: SnackbarHostState,
    resumed: Boolean,
    successMessage: String,
    errorMessage: String,
) {
    if (resumed) {
        snackbarHostState.showSnackbar(successMessage)
    } else {
        snackbarHostState.showSnackbar(errorMessage)
    }
}
