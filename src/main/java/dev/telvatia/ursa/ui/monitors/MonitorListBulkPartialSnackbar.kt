/*
 * Shows a snackbar for a bulk monitor edit that partly failed, worded by a plural resource.
 */
package dev.telvatia.ursa.ui.monitors

import android.content.res.Resources
import androidx.compose.material3.SnackbarHostState
import dev.telvatia.ursa.R
import dev.telvatia.ursa.data.repository.BulkMonitorEditResult

internal suspend fun showBulkPartialSnackbar(
    snackbarHostState: SnackbarHostState,
    resources: Resources,
    result: BulkMonitorEditResult,
) {
    // Failed count picks the plural form; format args are succeeded then failed, e.g. 5 and 2.
    snackbarHostState.showSnackbar(
        resources.getQuantityString(
            R.plurals.bulk_monitors_partial,
            result.failedIds.size,
            result.succeededIds.size,
            result.failedIds.size,
        )
    )
}
