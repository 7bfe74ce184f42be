/*
 * Declares one private row-only close label that renders the same incident_center_close string as
 * CertificateDashboard.kt.
 */
package dev.telvatia.ursa.ui.monitors

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import dev.telvatia.ursa.R

@Composable
private fun RowScope.DomainCloseLabel() {
    Text(stringResource(R.string.incident_center_close))
}
