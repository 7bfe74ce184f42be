/*
 * Shows a snackbar reporting how many monitors a bulk edit updated.
 */
package dev.telvatia.ursa.ui.monitors

import android.content.res.Resources
import androidx.compose.material3.SnackbarHostState
import dev.telvatia.ursa.R
import dev.telvatia.ursa.data.repository.BulkMonitorEditResult

internal suspend fun showBulkUpdatedSnackbar(
    snackbarHostState: SnackbarHostState,
    resources: Resources,
    result: BulkMonitorEditResult,
) {
    // Succeeded count both picks the plural form and fills the text, so 1 gives the singular
    // wording.
    snackbarHostState.showSnackbar(
        resources.getQuantityString(
            R.plurals.bulk_monitors_updated,
            result.succeededIds.size,
            result.succeededIds.size,
        )
    )
}
