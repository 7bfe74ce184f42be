/*
 * Holds ready-made Compose content lambdas for the server list, its remove and rename dialogs and
 * the backup flow, each stored once as a property of a singleton object. Every lambda reads its
 * text through stringResource when it composes, so labels follow the current locale and
 * configuration. The receiver type sets where each one can be used: RowScope lambdas fit
 * row-shaped slots such as button content, the LazyItemScope one fits a lazy list item, and plain
 * lambdas fit title or label slots.
 */
package dev.telvatia.ursa.ui.connections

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
 * Each property is initialized once, when the object is first accessed, and holds no mutable
 * state, so the same lambda instance is reused on every composition.
 */
internal object ComposableSingletons {
    val serversTitle: @Composable () -> Unit = {
        Text(stringResource(R.string.servers_title))
    }

    /**
     * The content description gives screen readers the back label, since the drawable alone
     * carries no text.
     */
    val backIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_arrow_back),
            contentDescription = stringResource(R.string.action_back),
        )
    }

    /**
     * The LazyItemScope receiver lets this run only inside a lazy list item block; the 4 dp bottom
     * padding spaces it from the item that follows.
     */
    val serversIntro: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.servers_intro),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.padding(bottom = 4.dp),
        )
    }

    val addServerButtonText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.servers_add))
    }

    val backupExportText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.backup_export))
    }

    val backupImportText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.backup_import))
    }

    val serversRemoveTitle: @Composable () -> Unit = {
        Text(stringResource(R.string.servers_remove_title))
    }

    /**
     * The error color marks the destructive action. serversRemoveText draws the same thing
     * but is a separate instance, so editing one leaves the other unchanged.
     */
    val removeServerButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.servers_remove),
            color = MaterialTheme.colorScheme.error,
        )
    }

    /**
     * This, backupCancelText and renameCancelText show the same string but are separate
     * properties, so each cancel label can change without affecting the others.
     */
    val cancelButtonText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.action_cancel))
    }

    val serversRenameText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.servers_rename))
    }

    val serversReauthenticateText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.servers_reauthenticate))
    }

    val serversRemoveText: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.servers_remove),
            color = MaterialTheme.colorScheme.error,
        )
    }

    val backupCancelText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.action_cancel))
    }

    val serversRenameTitle: @Composable () -> Unit = {
        Text(stringResource(R.string.servers_rename_title))
    }

    val loginServerName: @Composable () -> Unit = {
        Text(stringResource(R.string.login_server_name))
    }

    val saveButtonText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.action_save))
    }

    val renameCancelText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.action_cancel))
    }

    /**
     * This and backupConfirmPassword take no receiver, so they fit label slots.
     */
    val backupPassword: @Composable () -> Unit = {
        Text(stringResource(R.string.backup_password))
    }

    val backupConfirmPassword: @Composable () -> Unit = {
        Text(stringResource(R.string.backup_confirm_password))
    }
}
