/*
 * Shows the saved monitor presets and lets the user create a monitor from one or delete one after
 * a confirmation. Three view-model flows are collected with lifecycle awareness, so the list and
 * each Create button's enabled state recompose when the presets, the compatibility data or the
 * active connection change. Deletion runs through the local deleteTarget state: Delete sets it,
 * the dialog appears while it is non-null, and confirm, cancel or dismiss all clear it.
 */
package dev.telvatia.ursa.ui.monitors

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import dev.telvatia.ursa.R
import dev.telvatia.ursa.core.network.MonitorEditorRegistry
import dev.telvatia.ursa.core.storage.MonitorPreset
import dev.telvatia.ursa.data.model.AccessCapability
import dev.telvatia.ursa.ui.UrsaViewModel
import dev.telvatia.ursa.ui.allows

/**
 * The opt-in is required because the Material 3 TopAppBar is marked experimental.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MonitorPresetsScreen(
    vm: UrsaViewModel,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val monitorPresets by vm.monitorPresets.collectAsStateWithLifecycle()
    val kumaCompatibility by vm.kumaCompatibility.collectAsStateWithLifecycle()
    val activeConnection by vm.activeConnection.collectAsStateWithLifecycle()
        // Because this is held with remember, a pending delete survives recomposition but is lost
        // if the activity is recreated.
        var deleteTarget by remember { mutableStateOf<MonitorPreset?>(null) }
        // The system back gesture calls onClose instead of the default back handling.
        BackHandler(onBack = onClose)
        Scaffold(modifier = modifier.fillMaxSize(), topBar = { TopAppBar(title = { Text(stringResource(R.string.monitor_presets)) }) }) { padding ->
            LazyColumn(modifier = Modifier.fillMaxSize().padding(padding), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                item { Text(stringResource(R.string.monitor_preset_inactive_note), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium) }
                // An empty list shows a single placeholder row. Otherwise each preset's id becomes
                // the lazy item key, and the ids must be unique because LazyColumn rejects
                // duplicate keys.
                if (monitorPresets.isEmpty()) item { Text(stringResource(R.string.no_monitor_presets), color = MaterialTheme.colorScheme.onSurfaceVariant) } else items(monitorPresets, key = { it.id }) { preset ->
                    val definition = MonitorEditorRegistry.find(preset.type)
                    // Create is enabled only when the active connection allows monitor creation
                    // and the registry verifies the type against the current compatibility data.
                    // Delete never depends on this check.
                    val canUse = activeConnection.allows(AccessCapability.MONITOR_CREATE) && MonitorEditorRegistry.createVerified(preset.type, kumaCompatibility)
                    Card(modifier = Modifier.fillMaxWidth()) { Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        Text(preset.title, style = MaterialTheme.typography.titleMedium)
                        // If the registry has no definition for the type, the raw type string is
                        // shown instead.
                        Text(definition?.label ?: preset.type, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                        Text(stringResource(R.string.monitor_preset_inactive_note), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                        Button(onClick = { vm.createMonitorFromPreset(preset.id) }, enabled = canUse) { Text(stringResource(R.string.create)) }
                        OutlinedButton(onClick = { deleteTarget = preset }) { Text(stringResource(R.string.delete)) }
                    } }
                }
            }
        }
        // The dialog uses the preset captured when Delete was tapped, so it shows that preset's
        // title and deletes by that id before clearing the target.
        deleteTarget?.let { preset -> AlertDialog(onDismissRequest = {deleteTarget=null}, confirmButton = { TextButton(onClick={ vm.deleteMonitorPreset(preset.id); deleteTarget=null }) { Text(stringResource(R.string.delete)) } }, dismissButton = { TextButton(onClick={deleteTarget=null}) { Text(stringResource(R.string.cancel_action)) } }, title = { Text(stringResource(R.string.delete)) }, text = { Text(stringResource(R.string.monitor_preset_delete_message, preset.title)) }) }
}
