package dev.telvatia.ursa.ui.monitors

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import dev.telvatia.ursa.R
import dev.telvatia.ursa.data.model.Monitor
import dev.telvatia.ursa.data.repository.BulkMonitorEditPreview
import dev.telvatia.ursa.ui.UrsaViewModel
import java.text.DateFormat
import java.util.Date
import kotlinx.coroutines.launch

/**
 * The monitors of the active server as a tree (group members under their group), with a banner
 * while the saved copy is shown, and a bulk mode to pause, resume or edit several at once.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun MonitorListScreen(vm: UrsaViewModel) {
    val monitors by vm.monitors.collectAsStateWithLifecycle()
    val showingCache by vm.showingCache.collectAsStateWithLifecycle()
    val lastUpdated by vm.lastUpdatedMs.collectAsStateWithLifecycle()
    val history = vm.pingHistory.collectAsStateWithLifecycle()
    val compact = vm.compactDisplay.collectAsStateWithLifecycle()
    val bulkMode = remember { mutableStateOf(false) }
    val selectedIds = remember { mutableStateOf(emptySet<Int>()) }
    var confirm by remember { mutableStateOf<Pair<BulkMonitorAction, BulkMonitorPlan>?>(null) }
    var editing by remember { mutableStateOf(false) }
    var preview by remember { mutableStateOf<BulkMonitorEditPreview?>(null) }
    var inFlight by remember { mutableStateOf(false) }
    val snackbar = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    val resources = LocalResources.current
    val favorites by vm.favorites.collectAsStateWithLifecycle()
    val rows = remember(monitors, favorites) { hierarchy(monitors, favorites) }
    val content = MonitorRowContent(rows, vm, history, selectedIds, bulkMode, compact)

    Scaffold(
        modifier = Modifier.fillMaxSize(),
        snackbarHost = { SnackbarHost(snackbar) },
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.monitors_title)) },
                actions = {
                    TextButton(onClick = { vm.openConnectionManager() }) { Text(stringResource(R.string.servers_title)) }
                    TextButton(onClick = {
                        bulkMode.value = !bulkMode.value
                        selectedIds.value = emptySet()
                    }) { Text(stringResource(if (bulkMode.value) R.string.action_done else R.string.bulk_manage_monitors)) }
                },
            )
        },
    ) { padding ->
        Column(modifier = Modifier.padding(padding)) {
            if (showingCache) {
                Surface(color = MaterialTheme.colorScheme.secondaryContainer, modifier = Modifier.fillMaxWidth()) {
                    Text(
                        lastUpdated?.let { stringResource(R.string.cache_banner_updated, DateFormat.getDateTimeInstance().format(Date(it))) }
                            ?: stringResource(R.string.cache_banner),
                        modifier = Modifier.padding(12.dp),
                    )
                }
            }
            if (bulkMode.value) {
                val selected = selectedIds.value
                FlowRow(modifier = Modifier.padding(horizontal = 12.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(
                        pluralStringResource(R.plurals.bulk_monitors_selected, selected.size, selected.size),
                        modifier = Modifier.padding(vertical = 12.dp),
                    )
                    TextButton(onClick = { monitors.forEach { MonitorSelectionToggle(it, selectedIds)(true) } }) {
                        Text(stringResource(R.string.bulk_select_visible))
                    }
                    TextButton(onClick = { monitors.forEach { MonitorSelectionToggle(it, selectedIds)(false) } }) {
                        Text(stringResource(R.string.bulk_clear_visible))
                    }
                    BulkMonitorAction.entries.forEach { action ->
                        OutlinedButton(
                            onClick = { confirm = action to planBulkMonitorAction(monitors, selected, action) },
                            enabled = planBulkMonitorAction(monitors, selected, action).targetIds.isNotEmpty(),
                        ) { Text(stringResource(if (action == BulkMonitorAction.PAUSE) R.string.action_pause else R.string.action_resume)) }
                    }
                    OutlinedButton(onClick = { editing = true }, enabled = selected.isNotEmpty()) {
                        Text(pluralStringResource(R.plurals.bulk_edit_title, selected.size, selected.size))
                    }
                }
            }
            if (monitors.isEmpty()) {
                Text(stringResource(R.string.monitors_empty), modifier = Modifier.padding(16.dp))
            }
            LazyColumn(modifier = Modifier.fillMaxSize()) {
                items(rows.size, key = { rows[it].monitor.id }) { index -> content(this, index) }
            }
        }
    }

    confirm?.let { (action, plan) ->
        val count = plan.targetIds.size
        AlertDialog(
            onDismissRequest = { confirm = null },
            title = { Text(stringResource(R.string.bulk_confirm_title)) },
            text = {
                Text(
                    if (plan.fleetWide) {
                        pluralStringResource(R.plurals.bulk_confirm_fleet, count, count)
                    } else {
                        pluralStringResource(R.plurals.bulk_confirm_selected, count, count)
                    },
                )
            },
            confirmButton = {
                TextButton(onClick = {
                    confirm = null
                    vm.bulkSetActive(plan.targetIds, active = action == BulkMonitorAction.RESUME) { result ->
                        scope.launch {
                            if (result.failedIds.isEmpty()) {
                                showBulkUpdatedSnackbar(snackbar, resources, result)
                            } else {
                                showBulkPartialSnackbar(snackbar, resources, result)
                            }
                        }
                    }
                }) { Text(stringResource(if (action == BulkMonitorAction.PAUSE) R.string.action_pause else R.string.action_resume)) }
            },
            dismissButton = { TextButton(onClick = { confirm = null }) { Text(stringResource(R.string.action_cancel)) } },
        )
    }

    if (editing) {
        BulkMonitorEditDialog(
            selectedCount = selectedIds.value.size,
            preview = preview,
            inFlight = inFlight,
            onPreview = { edit ->
                inFlight = true
                vm.previewBulkEdit(selectedIds.value, edit) { result ->
                    inFlight = false
                    preview = result
                }
            },
            onApply = { ready ->
                inFlight = true
                vm.applyBulkEdit(ready) { result ->
                    inFlight = false
                    preview = null
                    editing = false
                    scope.launch {
                        if (result.failedIds.isEmpty()) {
                            showBulkUpdatedSnackbar(snackbar, resources, result)
                        } else {
                            showBulkPartialSnackbar(snackbar, resources, result)
                        }
                    }
                }
            },
            onBack = { preview = null },
            onDismiss = {
                preview = null
                editing = false
            },
        )
    }
}

/**
 * Each group's members follow it one level deeper; a monitor whose group is not in the list stands
 * at the top. Among siblings favourites come first, then those that need attention
 * (MonitorSort.FAVORITES).
 */
internal fun hierarchy(monitors: List<Monitor>, favorites: Set<Int>): List<MonitorHierarchyRow> {
    val ids = monitors.map { it.id }.toSet()
    val children = monitors.groupBy { monitor -> monitor.parent?.takeIf { it in ids && it != monitor.id } }
    val order = MonitorSort.FAVORITES.comparator(favorites)
    val rows = mutableListOf<MonitorHierarchyRow>()
    val seen = mutableSetOf<Int>()
    fun add(parent: Int?, depth: Int) {
        children[parent].orEmpty().sortedWith(order).forEach { monitor ->
            if (seen.add(monitor.id)) {
                rows += MonitorHierarchyRow(monitor, depth)
                add(monitor.id, depth + 1)
            }
        }
    }
    add(null, 0)
    return rows
}
