/*
 * Resumes maintenance for id when active is true and pauses it otherwise, passing the repository's
 * Boolean result to onResult from a coroutine in viewModelScope.
 */
package dev.telvatia.ursa.ui

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

fun UrsaViewModel.setMaintenanceActive(
    active: Boolean,
    id: Int,
    onResult: (Boolean) -> Unit,
) {
    viewModelScope.launch {
        onResult(
            if (active) {
                repo.resumeMaintenance(id)
            } else {
                repo.pauseMaintenance(id)
            },
        )
    }
}
