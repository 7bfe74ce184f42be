/*
 * Renders a screen that exports the active server's monitor list as a CSV or HTML file saved
 * through the system document picker. Monitors and the active connection are collected from the
 * view model. A button builds the document with MonitorInventoryExport.create, stores it in
 * pendingDocument and launches the CreateDocument picker for that format, using the document's
 * file name as the suggested name. When the picker returns, writeDocument takes the pending
 * document, writes it as UTF-8 on the IO dispatcher and sets resultMessage, which appears below
 * the buttons. pendingDocument must be set before the picker is launched, because the picker
 * callback reads it.
 */
package dev.telvatia.ursa.ui.monitors

import android.net.Uri

import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import dev.telvatia.ursa.R
import dev.telvatia.ursa.core.network.MonitorInventoryDocument
import dev.telvatia.ursa.core.network.MonitorInventoryExport
import dev.telvatia.ursa.core.network.MonitorInventoryExportFormat
import dev.telvatia.ursa.ui.AppDeepLink
import dev.telvatia.ursa.ui.UrsaViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MonitorInventoryExportScreen(
    vm: UrsaViewModel,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val monitors by vm.monitors.collectAsStateWithLifecycle()
    val connection by vm.activeConnection.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val resources = LocalResources.current
    val scope = rememberCoroutineScope()
    // Holds the built document from startExport until the picker result arrives. A result that
    // comes back with nothing pending is ignored.
    var pendingDocument by remember { mutableStateOf<MonitorInventoryDocument?>(null) }
    // Null means no message row is shown. startExport clears it each time a new export starts.
    var resultMessage by remember { mutableStateOf<String?>(null) }

    // Writes the document prepared by startExport to the location picked by the user.
    fun writeDocument(uri: Uri?) {
        val document = pendingDocument ?: return
        // The document is cleared before the uri check, so a cancelled picker (null uri) also
        // discards it. Each built document is therefore written at most once.
        pendingDocument = null
        if (uri == null) return
        scope.launch {
            val success = withContext(Dispatchers.IO) {
                // Any failure, including a null output stream, becomes success false instead of an
                // exception escaping the coroutine.
                runCatching {
                    val stream = context.contentResolver.openOutputStream(uri)
                        ?: error("No output stream")
                    // use closes the writer, and with it the stream, even when write throws.
                    stream.bufferedWriter(Charsets.UTF_8).use { writer ->
                        writer.write(document.content)
                    }
                }.isSuccess
            }
            // Resources comes from LocalResources because this runs in a coroutine, outside
            // composition. A failed write takes the failure string. A truncated document gets a
            // message with its rowCount and MonitorInventoryExport.MAX_ROWS. Otherwise the plural
            // form is chosen by rowCount; for example, 1 selects the singular form.
            resultMessage = when {
                !success -> resources.getString(R.string.inventory_export_failed)
                document.truncated -> resources.getString(
                    R.string.inventory_export_saved_truncated,
                    document.rowCount,
                    MonitorInventoryExport.MAX_ROWS,
                )
                else -> resources.getQuantityString(
                    R.plurals.inventory_export_saved,
                    document.rowCount,
                    document.rowCount,
                )
            }
        }
    }

    // CreateDocument fixes its MIME type when it is constructed, so each format needs its own
    // launcher. Both launchers pass their result to writeDocument.
    val csvLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument(MonitorInventoryExportFormat.CSV.mimeType),
    ) { uri -> writeDocument(uri) }
    val htmlLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument(MonitorInventoryExportFormat.HTML.mimeType),
    ) { uri -> writeDocument(uri) }

    fun startExport(format: MonitorInventoryExportFormat) {
        // With no active connection nothing is built or launched. The list also hides the export
        // buttons in that case.
        val active = connection ?: return
        val document = MonitorInventoryExport.create(
            format,
            monitors,
            active.displayName,
            AppDeepLink.serverScope(active.url),
            System.currentTimeMillis(),
        )
        pendingDocument = document
        resultMessage = null
        // This when covers both enum values, so adding a format requires adding a matching
        // launcher here.
        when (format) {
            MonitorInventoryExportFormat.CSV -> csvLauncher.launch(document.fileName)
            MonitorInventoryExportFormat.HTML -> htmlLauncher.launch(document.fileName)
        }
    }

    // Sends system back to onClose, the same action as the toolbar back icon.
    BackHandler(onBack = onClose)

    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.inventory_export_title)) },
                navigationIcon = {
                    IconButton(onClick = onClose) {
                        Icon(Icons.Outlined.ArrowBack, contentDescription = stringResource(R.string.btn_back))
                    }
                },
            )
        },
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            item {
                Text(
                    text = stringResource(R.string.inventory_export_description),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            // Copying the delegated state into a local val lets the else branch smart-cast it to
            // non-null.
            val active = connection
            if (active == null) {
                item { Text(stringResource(R.string.err_no_server)) }
            } else {
                item {
                    Card(modifier = Modifier.fillMaxWidth()) {
                        Column(
                            modifier = Modifier.padding(16.dp),
                            verticalArrangement = Arrangement.spacedBy(6.dp),
                        ) {
                            Text(active.displayName, style = MaterialTheme.typography.titleMedium)
                            // The count is monitors.size as collected, not the row count of any
                            // exported document.
                            Text(
                                text = pluralStringResource(
                                    R.plurals.inventory_export_monitor_count,
                                    monitors.size,
                                    monitors.size,
                                ),
                                style = MaterialTheme.typography.bodyMedium,
                            )
                            Text(
                                text = stringResource(R.string.inventory_export_excludes),
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        }
                    }
                }
                item {
                    Button(
                        onClick = { startExport(MonitorInventoryExportFormat.CSV) },
                        modifier = Modifier.fillMaxWidth(),
                    ) { Text(stringResource(R.string.inventory_export_csv)) }
                }
                item {
                    OutlinedButton(
                        onClick = { startExport(MonitorInventoryExportFormat.HTML) },
                        modifier = Modifier.fillMaxWidth(),
                    ) { Text(stringResource(R.string.inventory_export_html)) }
                }
                // The message item is added only while a message exists.
                resultMessage?.let { message ->
                    item {
                        Text(
                            text = message,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                }
            }
        }
    }
}
