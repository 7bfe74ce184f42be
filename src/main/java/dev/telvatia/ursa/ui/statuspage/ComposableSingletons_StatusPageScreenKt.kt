/*
 * Holds reusable composable lambdas that draw fixed, localized labels, icons and list items for
 * the status page UI. Each one resolves a string or drawable resource while it composes. The
 * receiver type decides where a lambda fits: RowScope for button content, LazyItemScope for lazy
 * list items, and no receiver for plain slots. None of them captures a value, so the object keeps
 * no mutable state and needs no call order. Output changes only with resources and the current
 * MaterialTheme.
 */
package dev.telvatia.ursa.ui.statuspage

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import dev.telvatia.ursa.R

/**
 * Composable lambda objects for [StatusPageScreen].
 * Lambdas with no captured runtime values are singleton-instanced once and reused,
 * avoiding per-recomposition lambda allocations.
 */
internal object ComposableSingletons_StatusPageScreenKt {
    /**
     * The content description comes from resources, so accessibility services read the back action
     * in the device language.
     */
    val actionBackIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_arrow_back),
            contentDescription = stringResource(R.string.action_back)
        )
    }

    /**
     * The RowScope receiver matches the content slot of Material 3 buttons, so this lambda and the
     * other RowScope entries can be passed straight in as button content.
     */
    val refreshButtonText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.statuspage_refresh))
    }

    val addButtonText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.statuspage_add))
    }

    val removeTitleText: @Composable () -> Unit = {
        Text(stringResource(R.string.statuspage_remove_title))
    }

    /**
     * The error color marks removal as destructive. It is read from MaterialTheme during
     * composition, so it follows theme changes such as dark mode.
     */
    val removeButtonText: @Composable RowScope.() -> Unit = {
        Text(
            stringResource(R.string.statuspage_remove),
            color = MaterialTheme.colorScheme.error
        )
    }

    val cancelButtonText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.action_cancel))
    }

    /**
     * The 6 dp bottom padding separates the intro from the next list item. The other text items
     * below have no padding.
     */
    val introItem: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.statuspage_intro),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.padding(bottom = 6.dp)
        )
    }

    /**
     * Shows the same string as addButtonText but is a separate value, so either label can be
     * changed without touching the other.
     */
    val addSubmitButtonText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.statuspage_add))
    }

    /**
     * Has no receiver, unlike the button labels, so it fits slots typed as a plain composable
     * lambda.
     */
    val moreIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_more_vertical),
            contentDescription = stringResource(R.string.action_more)
        )
    }

    val editButtonText: @Composable () -> Unit = {
        Text(stringResource(R.string.statuspage_edit))
    }

    val moveUpText: @Composable () -> Unit = {
        Text(stringResource(R.string.statuspage_move_up))
    }

    val moveDownText: @Composable () -> Unit = {
        Text(stringResource(R.string.statuspage_move_down))
    }

    /**
     * Looks the same as removeButtonText but has no RowScope receiver, so it can go in slots that
     * are not button content.
     */
    val removeActionText: @Composable () -> Unit = {
        Text(
            stringResource(R.string.statuspage_remove),
            color = MaterialTheme.colorScheme.error
        )
    }

    val editorDescItem: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.statuspage_editor_desc),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }

    val nameText: @Composable () -> Unit = {
        Text(stringResource(R.string.statuspage_name))
    }

    val addressText: @Composable () -> Unit = {
        Text(stringResource(R.string.statuspage_address))
    }

    /**
     * The placeholder, the description and the label are separate lambdas, so each can fill its
     * own slot of a field.
     */
    val addressPlaceholderText: @Composable () -> Unit = {
        Text(stringResource(R.string.statuspage_address_placeholder))
    }

    val addressDescText: @Composable () -> Unit = {
        Text(stringResource(R.string.statuspage_address_desc))
    }

    val slugOptionalText: @Composable () -> Unit = {
        Text(stringResource(R.string.statuspage_slug_optional))
    }

    val slugPlaceholderText: @Composable () -> Unit = {
        Text(stringResource(R.string.statuspage_slug_placeholder))
    }

    val saveButtonText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.action_save))
    }

    val retryButtonText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.statuspage_retry))
    }

    /**
     * Section headers pass the localized title to SectionLabel, so all headings get their styling
     * from that one function.
     */
    val maintenanceSectionItem: @Composable LazyItemScope.() -> Unit = {
        SectionLabel(stringResource(R.string.statuspage_maintenance))
    }

    val activeIncidentsSectionItem: @Composable LazyItemScope.() -> Unit = {
        SectionLabel(stringResource(R.string.statuspage_active_incidents))
    }

    /**
     * Uses the same bodyMedium style and onSurfaceVariant color as introItem, but without padding.
     */
    val emptyItem: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.statuspage_empty),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }

    val incidentHistorySectionItem: @Composable LazyItemScope.() -> Unit = {
        SectionLabel(stringResource(R.string.statuspage_incident_history))
    }

    val noIncidentsItem: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.statuspage_no_incidents),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}
