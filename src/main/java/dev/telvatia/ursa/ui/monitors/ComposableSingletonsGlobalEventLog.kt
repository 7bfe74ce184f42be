package dev.telvatia.ursa.ui.monitors

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import dev.telvatia.ursa.R

/**
 * Shared composable lambdas for the global event log.
 */
internal val eventLogCloseLabel: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.incident_center_close))
}

// Intentionally renders nothing.
internal val eventLogEmptyContent: @Composable () -> Unit = {
}
