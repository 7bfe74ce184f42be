/*
 * Holds the fleet incident center's composable lambdas as top-level values, so each one is created
 * once and the same instance is passed wherever it is used. The empty-list item is meant for a
 * lazy list, and every label lambda except the note field label takes a RowScope receiver, as
 * button content slots do.
 */
package dev.telvatia.ursa.ui.monitors

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope

import dev.telvatia.ursa.R

/**
 * Shared composable lambdas for the fleet incident center: the empty-list placeholder
 * and the button and field labels.
 */
internal val incidentCenterEmptyItem: @Composable LazyItemScope.() -> Unit = {
    Box(
        modifier = Modifier
            .fillParentMaxHeight(0.6f)
            .fillMaxWidth(),
        contentAlignment = Alignment.Center,
    ) {
        // The Box takes 60% of the lazy list's parent height, so with an 800dp viewport the
        // message is centered in a 480dp region. The onSurfaceVariant color mutes it.
        Text(
            text = stringResource(R.string.incident_center_empty),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

/**
 * The global event log's close label uses this same string resource.
 */
internal val incidentCenterCloseLabel: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.incident_center_close))
}

internal val noteCancelLabel: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.action_cancel))
}

internal val noteSaveLabel: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.action_save))
}

internal val incidentShareLabel: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.incident_share))
}

internal val noteDeleteLabel: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.incident_note_delete))
}

/**
 * It has no receiver, so it fits slots typed as a plain composable lambda instead of a RowScope
 * one.
 */
internal val noteFieldLabel: @Composable () -> Unit = {
    Text(stringResource(R.string.incident_note_label))
}
