package dev.telvatia.ursa.ui.connections

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import dev.telvatia.ursa.R
import dev.telvatia.ursa.ui.UrsaViewModel

/**
 * Sign-in to a server, by password or session token. With a server to sign in to again (reauth)
 * its address is fixed; onCancel, when given, leaves the form (back arrow and system back).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun LoginScreen(vm: UrsaViewModel, onCancel: (() -> Unit)?) {
    val connections by vm.connections.collectAsStateWithLifecycle()
    val reauth by vm.reauthTarget.collectAsStateWithLifecycle()
    val error = remember(reauth) { mutableStateOf<String?>(null) }
    val url = remember(reauth) { mutableStateOf(reauth?.url.orEmpty()) }
    val username = remember(reauth) { mutableStateOf(reauth?.username.orEmpty()) }
    var mode by remember(reauth) { mutableStateOf(AuthMode.PASSWORD) }
    val password = remember(reauth) { mutableStateOf<String?>("") }
    val token = remember(reauth) { mutableStateOf<String?>(null) }
    val insecure = remember(reauth) { mutableStateOf(reauth?.insecure ?: false) }
    val busy = remember { mutableStateOf(false) }
    val submit = LoginSubmitAction(vm, connections, error, url, username, password, token, insecure, busy)
    if (onCancel != null) BackHandler(onBack = onCancel)
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            TopAppBar(
                title = { Text(stringResource(if (reauth != null) R.string.login_reauth_title else R.string.login_title)) },
                navigationIcon = { if (onCancel != null) IconButton(onClick = onCancel) { ComposableSingletons.backIcon() } },
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier.padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(
                stringResource(if (reauth != null) R.string.login_reauth_subtitle else R.string.login_subtitle),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            OutlinedTextField(
                value = url.value,
                onValueChange = { url.value = it },
                label = { Text(stringResource(R.string.login_server_url)) },
                placeholder = { Text(stringResource(R.string.login_server_placeholder)) },
                enabled = reauth == null,
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri),
                modifier = Modifier.fillMaxWidth(),
            )
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                AuthMode.entries.forEach { option ->
                    FilterChip(
                        selected = mode == option,
                        onClick = {
                            mode = option
                            // Only the chosen secret is kept; the other one is null.
                            password.value = if (option == AuthMode.PASSWORD) "" else null
                            token.value = if (option == AuthMode.SESSION_TOKEN) "" else null
                        },
                        label = {
                            Text(stringResource(if (option == AuthMode.PASSWORD) R.string.login_auth_password else R.string.login_auth_session_token))
                        },
                    )
                }
            }
            OutlinedTextField(
                value = username.value,
                onValueChange = { username.value = it },
                label = { Text(stringResource(R.string.login_username)) },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
            if (mode == AuthMode.PASSWORD) {
                OutlinedTextField(
                    value = password.value.orEmpty(),
                    onValueChange = { password.value = it },
                    label = { Text(stringResource(R.string.login_password)) },
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
            } else {
                OutlinedTextField(
                    value = token.value.orEmpty(),
                    onValueChange = { token.value = it.trim() },
                    label = { Text(stringResource(R.string.login_session_token)) },
                    supportingText = { Text(stringResource(R.string.login_session_token_desc)) },
                    visualTransformation = PasswordVisualTransformation(),
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(stringResource(R.string.login_trust_self_signed))
                    Text(
                        stringResource(R.string.login_trust_self_signed_desc),
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                Switch(checked = insecure.value, onCheckedChange = { insecure.value = it })
            }
            error.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            val filled = url.value.isNotBlank() &&
                (if (mode == AuthMode.PASSWORD) username.value.isNotBlank() && !password.value.isNullOrEmpty() else !token.value.isNullOrEmpty())
            Button(onClick = submit, enabled = filled && !busy.value, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(if (busy.value) R.string.connection_signing_in else R.string.login_connect))
            }
        }
    }
}
