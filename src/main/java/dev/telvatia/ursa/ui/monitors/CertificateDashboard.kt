/*
 * Declares a row-only close label that reads the incident-center close string, and a placeholder
 * composable that emits no UI.
 */
package dev.telvatia.ursa.ui.monitors

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import dev.telvatia.ursa.R

@Composable
private fun RowScope.CloseLabel() {
    Text(stringResource(R.string.incident_center_close))
}

// Empty composable content slot.
@Composable
private fun CertificateDashboardPlaceholder() {
}
