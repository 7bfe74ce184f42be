/*
 * Shows a snackbar with the mutation result's message, or failureMessage when that message is
 * null.
 */
package dev.telvatia.ursa.ui.monitors

import androidx.compose.material3.SnackbarHostState
import dev.telvatia.ursa.core.network.MonitorMutationResult

private suspend fun showDeleteResultSnackbar(
    snackbarHostState: SnackbarHostState,
    result: MonitorMutationResult,
    failureMessage: String,
) {
    snackbarHostState.showSnackbar(result.message ?: failureMessage)
}
