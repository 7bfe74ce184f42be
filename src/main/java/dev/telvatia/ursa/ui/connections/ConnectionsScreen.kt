package dev.telvatia.ursa.ui.connections

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import dev.telvatia.ursa.R
import dev.telvatia.ursa.core.storage.BackupError
import dev.telvatia.ursa.data.model.ServerConnection
import dev.telvatia.ursa.ui.ConnectionBackupResult
import dev.telvatia.ursa.ui.CreateConnectionBackupAction
import dev.telvatia.ursa.ui.UrsaViewModel
import dev.telvatia.ursa.ui.importConnectionBackup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Shortest backup password accepted. */
private const val MIN_BACKUP_PASSWORD = 8

/**
 * The saved servers: switch, rename, sign in again, remove, add, and the encrypted backup of all
 * of them, written to and read from a document the user picks.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ConnectionsScreen(vm: UrsaViewModel) {
    val connections by vm.connections.collectAsStateWithLifecycle()
    val activeUrl = vm.activeUrl.collectAsStateWithLifecycle()
    val state = vm.connectionState.collectAsStateWithLifecycle()
    val editing = remember { mutableStateOf<ServerConnection?>(null) }
    val removing = remember { mutableStateOf<ServerConnection?>(null) }
    var backupMode by remember { mutableStateOf<BackupDialogMode?>(null) }
    var importDocument by remember { mutableStateOf<String?>(null) }
    var exportDocument by remember { mutableStateOf<String?>(null) }
    var message by remember { mutableStateOf<String?>(null) }
    val context = LocalContext.current
    val resources = LocalResources.current
    val scope = rememberCoroutineScope()

    fun transfer(uri: Uri?, io: (Uri) -> Unit, failed: Int, done: () -> Unit) {
        if (uri == null) return
        scope.launch {
            val ok = withContext(Dispatchers.IO) { runCatching { io(uri) }.isSuccess }
            if (ok) done() else message = resources.getString(failed)
        }
    }
    val exportLauncher = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/json")) { uri ->
        val document = exportDocument ?: return@rememberLauncherForActivityResult
        exportDocument = null
        transfer(uri, { target ->
            context.contentResolver.openOutputStream(target)!!.bufferedWriter().use { it.write(document) }
        }, R.string.backup_write_failed) { message = resources.getString(R.string.backup_exported) }
    }
    val importLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        var text = ""
        transfer(uri, { source ->
            text = context.contentResolver.openInputStream(source)!!.bufferedReader().use { it.readText() }
        }, R.string.backup_read_failed) {
            importDocument = text
            backupMode = BackupDialogMode.IMPORT
        }
    }

    BackHandler { vm.exitConnectionManager() }
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            TopAppBar(
                title = ComposableSingletons.serversTitle,
                navigationIcon = { IconButton(onClick = { vm.exitConnectionManager() }, content = ComposableSingletons.backIcon) },
            )
        },
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            item(content = ComposableSingletons.serversIntro)
            val rowContent = ConnectionItemContent(connections, vm, activeUrl, state, editing, removing)
            items(connections.size, key = ItemKeyLookup({ (it as ServerConnection).url }, connections)) { index -> rowContent(this, index) }
            item { Button(onClick = { vm.addServer() }, modifier = Modifier.fillMaxWidth(), content = ComposableSingletons.addServerButtonText) }
            item {
                OutlinedButton(
                    onClick = { backupMode = BackupDialogMode.EXPORT },
                    enabled = connections.isNotEmpty(),
                    modifier = Modifier.fillMaxWidth(),
                    content = ComposableSingletons.backupExportText,
                )
            }
            item {
                OutlinedButton(
                    onClick = { importLauncher.launch(arrayOf("application/json", "text/plain", "*/*")) },
                    modifier = Modifier.fillMaxWidth(),
                    content = ComposableSingletons.backupImportText,
                )
            }
            message?.let { text -> item { Text(text, color = MaterialTheme.colorScheme.onSurfaceVariant) } }
        }
    }

    removing.value?.let { connection ->
        AlertDialog(
            onDismissRequest = { removing.value = null },
            title = ComposableSingletons.serversRemoveTitle,
            text = { Text(stringResource(R.string.servers_remove_message, connection.displayName)) },
            confirmButton = {
                TextButton(onClick = {
                    removing.value = null
                    vm.removeConnection(connection)
                }, content = ComposableSingletons.removeServerButtonText)
            },
            dismissButton = { TextButton(onClick = { removing.value = null }, content = ComposableSingletons.cancelButtonText) },
        )
    }

    editing.value?.let { connection ->
        var alias by remember(connection) { mutableStateOf(connection.alias.orEmpty()) }
        AlertDialog(
            onDismissRequest = { editing.value = null },
            title = ComposableSingletons.serversRenameTitle,
            text = { OutlinedTextField(value = alias, onValueChange = { alias = it }, label = ComposableSingletons.loginServerName, singleLine = true) },
            confirmButton = {
                TextButton(onClick = {
                    editing.value = null
                    vm.renameConnection(connection, alias)
                }, content = ComposableSingletons.saveButtonText)
            },
            dismissButton = { TextButton(onClick = { editing.value = null }, content = ComposableSingletons.renameCancelText) },
        )
    }

    backupMode?.let { mode ->
        BackupDialog(
            mode = mode,
            onDismiss = {
                backupMode = null
                importDocument = null
            },
            onConfirm = { password, includeSessions, onDone ->
                val onResult: (ConnectionBackupResult) -> Unit = { result ->
                    onDone()
                    backupMode = null
                    when (result) {
                        is ConnectionBackupResult.Document -> {
                            exportDocument = result.document
                            exportLauncher.launch("ursa-servers-backup.json")
                        }
                        is ConnectionBackupResult.Imported -> {
                            importDocument = null
                            message = resources.getQuantityString(R.plurals.backup_imported_count, result.count, result.count)
                        }
                        is ConnectionBackupResult.Error -> message = resources.getString(backupErrorText(result.reason))
                    }
                }
                if (mode == BackupDialogMode.EXPORT) {
                    scope.launch { CreateConnectionBackupAction(password, vm, includeSessions, onResult).invoke() }
                } else {
                    vm.importConnectionBackup(importDocument.orEmpty(), password, onResult)
                }
            },
        )
    }
}

private fun backupErrorText(reason: BackupError): Int = when (reason) {
    BackupError.INVALID_DOCUMENT -> R.string.backup_invalid_document
    BackupError.WRONG_PASSWORD_OR_DAMAGED -> R.string.backup_wrong_password
    BackupError.INVALID_CONTENT -> R.string.backup_invalid_content
}

/**
 * Asks for the backup password (twice when exporting, with the choice to include session tokens).
 * onConfirm gets the password, the choice, and a callback for when the work is done.
 */
@Composable
private fun BackupDialog(
    mode: BackupDialogMode,
    onDismiss: () -> Unit,
    onConfirm: (String, Boolean, () -> Unit) -> Unit,
) {
    var password by remember { mutableStateOf("") }
    var confirm by remember { mutableStateOf("") }
    var includeSessions by remember { mutableStateOf(false) }
    var working by remember { mutableStateOf(false) }
    val exporting = mode == BackupDialogMode.EXPORT
    val problem = when {
        !exporting -> null
        password.length < MIN_BACKUP_PASSWORD -> R.string.backup_password_too_short
        confirm != password -> R.string.backup_password_mismatch
        else -> null
    }
    AlertDialog(
        onDismissRequest = { if (!working) onDismiss() },
        title = { Text(stringResource(if (exporting) R.string.backup_export_title else R.string.backup_import_title)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(stringResource(if (exporting) R.string.backup_export_desc else R.string.backup_import_desc))
                OutlinedTextField(
                    value = password,
                    onValueChange = { password = it },
                    label = ComposableSingletons.backupPassword,
                    visualTransformation = PasswordVisualTransformation(),
                    singleLine = true,
                )
                if (exporting) {
                    OutlinedTextField(
                        value = confirm,
                        onValueChange = { confirm = it },
                        label = ComposableSingletons.backupConfirmPassword,
                        visualTransformation = PasswordVisualTransformation(),
                        singleLine = true,
                    )
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Checkbox(checked = includeSessions, onCheckedChange = { includeSessions = it })
                        Column {
                            Text(stringResource(R.string.backup_include_sessions))
                            Text(stringResource(R.string.backup_include_sessions_desc), style = MaterialTheme.typography.bodySmall)
                        }
                    }
                    if (password.isNotEmpty() && problem != null) Text(stringResource(problem), color = MaterialTheme.colorScheme.error)
                }
                if (working) Text(stringResource(R.string.backup_working))
            }
        },
        confirmButton = {
            TextButton(
                onClick = {
                    working = true
                    onConfirm(password, includeSessions) { working = false }
                },
                enabled = !working && password.isNotEmpty() && problem == null,
            ) { Text(stringResource(if (exporting) R.string.backup_export else R.string.backup_import)) }
        },
        dismissButton = { TextButton(onClick = onDismiss, enabled = !working, content = ComposableSingletons.backupCancelText) },
    )
}
