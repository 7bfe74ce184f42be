package dev.telvatia.ursa.ui.connections

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import dev.telvatia.ursa.R
import dev.telvatia.ursa.core.network.ConnectionState
import dev.telvatia.ursa.data.model.ServerConnection

/**
 * One saved server: tapping it makes it the active one. Only the active server shows the state of
 * the live connection.
 */
@Composable
internal fun ConnectionCard(
    connection: ServerConnection,
    isActive: Boolean,
    state: ConnectionState,
    onSelect: () -> Unit,
    onEdit: () -> Unit,
    onReauthenticate: () -> Unit,
    onRemove: () -> Unit,
) {
    Card(modifier = Modifier.fillMaxWidth().clickable(onClick = onSelect)) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(connection.displayName, style = MaterialTheme.typography.titleMedium)
            Text(connection.url, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            if (isActive) {
                Text(
                    stringResource(
                        when (state) {
                            ConnectionState.Authenticated -> R.string.connection_online
                            ConnectionState.AuthenticationFailed -> R.string.connection_auth_failed
                            ConnectionState.Error, ConnectionState.Disconnected -> R.string.connection_offline
                            else -> R.string.connection_connecting
                        },
                    ),
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.primary,
                )
            }
            Row {
                TextButton(onClick = onEdit, content = ComposableSingletons.serversRenameText)
                TextButton(onClick = onReauthenticate, content = ComposableSingletons.serversReauthenticateText)
                TextButton(onClick = onRemove, content = ComposableSingletons.serversRemoveText)
            }
        }
    }
}
