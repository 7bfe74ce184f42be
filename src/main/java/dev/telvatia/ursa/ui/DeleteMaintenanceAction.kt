/*
 * Deletes the maintenance entry with this id and passes the repository's Boolean outcome to
 * onResult.
 */
package dev.telvatia.ursa.ui

internal class DeleteMaintenanceAction(
    private val viewModel: UrsaViewModel,
    private val id: Int,
    private val onResult: (Boolean) -> Unit
) {
    suspend operator fun invoke() {
        onResult(viewModel.repo.deleteMaintenance(id))
    }
}
