/*
 * Shows the detail view of one monitor and sends every user action on it to UrsaViewModel.
 * MonitorDetailScreen collects beats, certificates, beat range, the slow-alert flag, favorites and
 * the active URL from the view model as lifecycle-aware state, so any change there recomposes the
 * screen. It also keeps its own dialog and progress flags, which reset when monitor.id changes.
 * Pause, resume and delete call the view model with a callback that clears the shared progress
 * flag and may post a snackbar. The same beat list feeds the chart, HeartbeatBar and
 * IncidentTimeline, and the last two treat later list entries as newer.
 */
package dev.telvatia.ursa.ui.monitors

import android.content.Intent
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import dev.telvatia.ursa.R
import dev.telvatia.ursa.core.network.ServerWebLink
import dev.telvatia.ursa.data.model.Heartbeat
import dev.telvatia.ursa.data.model.Monitor
import dev.telvatia.ursa.data.model.MonitorStatus
import dev.telvatia.ursa.ui.StatusPill
import dev.telvatia.ursa.ui.StatusUi
import dev.telvatia.ursa.ui.UrsaViewModel
import dev.telvatia.ursa.ui.theme.kumaGreen
import kotlinx.coroutines.launch

/**
 * The opt-in is needed for TopAppBar, which Material 3 marks experimental. showBack only hides the
 * toolbar back icon; the system back gesture still reaches vm.back() through BackHandler.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MonitorDetailScreen(
    vm: UrsaViewModel,
    monitor: Monitor,
    modifier: Modifier = Modifier,
    showBack: Boolean = true,
) {
    // Each collectAsStateWithLifecycle call stops collecting while the lifecycle is below STARTED
    // and recomposes the screen on each new value.
    val beats by vm.beats.collectAsStateWithLifecycle()
    // Looks up this monitor's entry in the certificate map. It is null when no entry exists, and
    // then the TLS section further down is left out.
    val certInfo = vm.certs.collectAsStateWithLifecycle().value[monitor.id]
    val range by vm.beatRange.collectAsStateWithLifecycle()
    val slowEnabled by vm.slowAlertEnabled.collectAsStateWithLifecycle()
    val favorites by vm.favorites.collectAsStateWithLifecycle()
    val baseUrl by vm.activeUrl.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // Keyed on both inputs so the link is rebuilt when the active URL or the monitor changes. It
    // stays null while there is no active URL, which disables the menu item and keeps the link
    // dialog from showing.
    val webLink = remember(baseUrl, monitor.id) {
        baseUrl?.let { ServerWebLink.monitor(it, monitor.id) }
    }
    // Resolved here because stringResource is composable and cannot be called from the click
    // handler that builds the chooser.
    val openInKuma = stringResource(R.string.open_in_kuma_chooser)
    // Keying these on monitor.id resets the text, the flags and any open dialog when the screen is
    // reused for another monitor, so a dialog opened for one monitor never carries over to the
    // next.
    var override by remember(monitor.id) { mutableStateOf("") }
    // One flag guards pause, resume and delete together: while any of them is pending, all of
    // those buttons are disabled.
    var actionInProgress by remember(monitor.id) { mutableStateOf(false) }
    var actionsExpanded by remember(monitor.id) { mutableStateOf(false) }
    var openInKumaDialog by remember(monitor.id) { mutableStateOf(false) }
    var deleteDialog by remember(monitor.id) { mutableStateOf(false) }
    var deleteChildren by remember(monitor.id) { mutableStateOf(false) }
    // Remembered without a key, so a snackbar still on screen survives a switch to another
    // monitor.
    val snackbar = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    // These messages are resolved during composition because the view model callbacks that choose
    // between them run outside it.
    val pausedMessage = stringResource(R.string.monitor_paused)
    val pauseFailed = stringResource(R.string.monitor_pause_failed)
    val resumedMessage = stringResource(R.string.monitor_resumed)
    val resumeFailed = stringResource(R.string.monitor_resume_failed)
    val deleteFailed = stringResource(R.string.monitor_delete_failed)
    // Fills the override field from the stored per-monitor threshold, or leaves it blank when none
    // is stored. It reruns only when the monitor changes, not on every recomposition.
    LaunchedEffect(monitor.id) {
        override = vm.monitorThresholdMs(monitor.id)?.toString() ?: ""
    }
    // Sends system back to the view model rather than the activity, whether or not the toolbar
    // icon is shown.
    BackHandler { vm.back() }
    Scaffold(
        modifier = modifier.fillMaxSize(),
        snackbarHost = { SnackbarHost(snackbar) },
        topBar = {
            TopAppBar(
                title = { Text(monitor.name) },
                navigationIcon = {
                    if (showBack) {
                        IconButton(onClick = { vm.back() }) {
                            UrsaIcon(UrsaGlyph.Back, stringResource(R.string.cd_back))
                        }
                    }
                },
                actions = {
                    Box {
                        IconButton(onClick = { actionsExpanded = true }) {
                            UrsaIcon(UrsaGlyph.More, stringResource(R.string.cd_monitor_actions))
                        }
                        // actionsExpanded holds the menu's open state. Each item closes the menu
                        // before acting, so the menu does not stay open on top of a dialog or the
                        // next screen.
                        DropdownMenu(
                            expanded = actionsExpanded,
                            onDismissRequest = { actionsExpanded = false },
                        ) {
                            DropdownMenuItem(
                                text = { Text(stringResource(R.string.action_edit_monitor)) },
                                onClick = {
                                    actionsExpanded = false
                                    vm.editMonitor(monitor.id)
                                },
                            )
                            // Disabled when there is no link. The dialog below also requires
                            // webLink, so it cannot open with nothing to show.
                            DropdownMenuItem(
                                text = { Text(stringResource(R.string.open_in_kuma)) },
                                enabled = webLink != null,
                                onClick = {
                                    actionsExpanded = false
                                    openInKumaDialog = true
                                },
                            )
                            DropdownMenuItem(
                                text = { Text(stringResource(R.string.action_delete_monitor)) },
                                onClick = {
                                    actionsExpanded = false
                                    deleteDialog = true
                                },
                            )
                        }
                    }
                },
            )
        },
    ) { contentPadding ->
        Column(
            modifier = Modifier
                .padding(contentPadding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                StatusPill(monitor.status)
                monitor.ping?.let { Text("${it}ms", style = MaterialTheme.typography.bodyMedium) }
                // uptime24h is read as a fraction, and toInt truncates, so 0.9987 shows as 99%
                // rather than 100%.
                monitor.uptime24h?.let {
                    Text("${(it * 100).toInt()}% 24h", style = MaterialTheme.typography.bodyMedium)
                }
            }
            // Recomputed from the favorites set on each recomposition, so the chip follows any
            // toggle that updates vm.favorites.
            val isFavorite = monitor.id in favorites
            FilterChip(
                selected = isFavorite,
                onClick = { vm.toggleFavorite(monitor.id) },
                label = {
                    Text(
                        stringResource(
                            if (isFavorite) R.string.action_remove_favorite else R.string.action_add_favorite
                        )
                    )
                },
            )
            // The URL line appears only for monitors that have a url.
            monitor.url?.let {
                Text(
                    it,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            Text(
                stringResource(R.string.detail_type, monitor.type),
                style = MaterialTheme.typography.bodySmall,
            )
            Text(
                stringResource(R.string.detail_response_time),
                style = MaterialTheme.typography.titleSmall,
            )
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // There is one chip per HeartbeatRange constant. A tap only calls setBeatRange;
                // the highlight moves once beatRange emits the new value.
                HeartbeatRange.entries.forEach { item ->
                    FilterChip(
                        selected = range == item,
                        onClick = { vm.setBeatRange(item) },
                        label = { Text(item.label) },
                        colors = FilterChipDefaults.filterChipColors(
                            selectedContainerColor = kumaGreen.copy(alpha = 0.16f),
                            selectedLabelColor = kumaGreen,
                        ),
                    )
                }
            }
            // The whole beats list goes to the chart, the bar and the timeline; the bar and the
            // timeline each trim it themselves.
            ResponseTimeChart(beats)
            Text(
                stringResource(R.string.detail_recent_heartbeats),
                style = MaterialTheme.typography.titleSmall,
            )
            HeartbeatBar(beats)
            IncidentTimeline(beats)
            certInfo?.let { certificate ->
                Text(
                    stringResource(R.string.detail_tls_certificate),
                    style = MaterialTheme.typography.titleSmall,
                )
                // Only the valid flag picks the colour: the UP status colour when valid, the
                // theme's error colour otherwise.
                Text(
                    stringResource(if (certificate.valid) R.string.cert_valid else R.string.cert_invalid),
                    color = if (certificate.valid) {
                        StatusUi.color(MonitorStatus.UP)
                    } else {
                        MaterialTheme.colorScheme.error
                    },
                )
                certificate.issuer?.let {
                    Text(
                        stringResource(R.string.detail_issuer, it),
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                certificate.subject?.let {
                    Text(
                        stringResource(R.string.detail_subject, it),
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
            // monitor.active decides which button appears; the other button appears only once the
            // view model supplies an updated Monitor.
            if (monitor.active) {
                Button(onClick = {
                    actionInProgress = true
                    vm.pause(monitor.id) { ok ->
                        actionInProgress = false
                        // showSnackbar is a suspend function, so it runs in the composition-bound
                        // scope rather than directly in the callback.
                        scope.launch {
                            snackbar.showSnackbar(if (ok) pausedMessage else pauseFailed)
                        }
                    }
                }, enabled = !actionInProgress) {
                    Text(stringResource(if (actionInProgress) R.string.action_pausing else R.string.action_pause))
                }
            } else {
                Button(onClick = {
                    actionInProgress = true
                    vm.resume(monitor.id) { ok ->
                        actionInProgress = false
                        scope.launch {
                            snackbar.showSnackbar(if (ok) resumedMessage else resumeFailed)
                        }
                    }
                }, enabled = !actionInProgress) {
                    Text(stringResource(if (actionInProgress) R.string.action_resuming else R.string.action_resume))
                }
            }
            // Shown only while slow alerts are enabled. Hiding the field makes no call, so any
            // stored override is left as it is.
            if (slowEnabled) {
                // Keeps at most six digits, so the value always fits an Int (at most 999999);
                // typing or pasting "12a345678" leaves "123456". Blank or zero input is saved as
                // null, which clears the override instead of storing 0. The newly set state is
                // read back at once within the same handler.
                OutlinedTextField(
                    value = override,
                    onValueChange = {
                        override = it.filter(Char::isDigit).take(6)
                        vm.setMonitorThresholdMs(monitor.id, override.toIntOrNull()?.takeIf { value -> value > 0 })
                    },
                    label = { Text(stringResource(R.string.monitor_slow_override)) },
                    supportingText = { Text(stringResource(R.string.monitor_slow_override_hint)) },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }
    }

    // The dialog needs both a link and the open flag. It shows the full link so the user can see
    // the target before confirming.
    webLink?.let { link ->
        if (openInKumaDialog) {
            // Confirming builds a VIEW intent with the BROWSABLE category, which limits targets to
            // activities that accept links from a browser. createChooser always shows the picker
            // titled with openInKuma instead of opening a default app.
            AlertDialog(
                onDismissRequest = { openInKumaDialog = false },
                title = { Text(stringResource(R.string.open_in_kuma)) },
                text = {
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        Text(stringResource(R.string.open_in_kuma_message))
                        Text(link, style = MaterialTheme.typography.bodySmall)
                    }
                },
                confirmButton = {
                    Button(onClick = {
                        openInKumaDialog = false
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
                            .addCategory(Intent.CATEGORY_BROWSABLE)
                        context.startActivity(Intent.createChooser(intent, openInKuma))
                    }) { Text(stringResource(R.string.open_in_kuma)) }
                },
                dismissButton = {
                    Button(onClick = { openInKumaDialog = false }) {
                        Text(stringResource(R.string.action_cancel))
                    }
                },
            )
        }
    }

    // Tapping outside the dialog or pressing back is ignored while a delete is pending, matching
    // the disabled Cancel button.
    if (deleteDialog) {
        AlertDialog(
            onDismissRequest = { if (!actionInProgress) deleteDialog = false },
            title = { Text(stringResource(R.string.action_delete_monitor)) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(stringResource(R.string.monitor_delete_message, monitor.name))
                    // Only group monitors offer the option to delete children. For other types the
                    // checkbox never appears, so deleteChildren keeps its initial false.
                    if (monitor.type == "group") {
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Checkbox(
                                checked = deleteChildren,
                                onCheckedChange = { deleteChildren = it },
                            )
                            Text(stringResource(R.string.monitor_delete_children))
                        }
                    }
                }
            },
            confirmButton = {
                Button(
                    onClick = {
                        actionInProgress = true
                        vm.deleteMonitor(monitor.id, deleteChildren) { result ->
                            actionInProgress = false
                            // Only a failed result posts a snackbar. The dialog stays open then,
                            // so the user can retry or cancel.
                            if (!result.ok) {
                                scope.launch {
                                    snackbar.showSnackbar(deleteFailed)
                                }
                            }
                        }
                    },
                    enabled = !actionInProgress,
                ) { Text(stringResource(R.string.action_delete_monitor)) }
            },
            dismissButton = {
                Button(
                    onClick = { deleteDialog = false },
                    enabled = !actionInProgress,
                ) { Text(stringResource(R.string.action_cancel)) }
            },
        )
    }
}

/**
 * Draws the most recent 40 beats as coloured bars, one per beat, with the counts folded into a
 * single screen-reader description. With no beats it shows a no-history note and returns early.
 */
@Composable
private fun HeartbeatBar(beats: List<Heartbeat>) {
    if (beats.isEmpty()) {
        Text(
            stringResource(R.string.detail_no_history),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
        return
    }
    // takeLast keeps the end of the list, the latest beats; with fewer than 40 beats, all of them
    // are shown.
    val recent = beats.takeLast(40)
    val upCount = recent.count { it.status == MonitorStatus.UP }
    val downCount = recent.count { it.status == MonitorStatus.DOWN }
    // Anything neither UP nor DOWN counts as other: 40 beats with 35 UP and 3 DOWN give 2 other.
    val otherCount = recent.size - upCount - downCount
    // Each count is passed twice: once to pick the plural form and once as the format argument.
    val upSummary = pluralStringResource(R.plurals.heartbeat_up_count, upCount, upCount)
    val downSummary = pluralStringResource(R.plurals.heartbeat_down_count, downCount, downCount)
    val otherSummary = pluralStringResource(R.plurals.heartbeat_other_count, otherCount, otherCount)
    val summary = stringResource(R.string.heartbeat_summary, upSummary, downSummary, otherSummary)
    // The summary describes the whole bar for screen readers.
    Row(horizontalArrangement = Arrangement.spacedBy(2.dp), verticalAlignment = Alignment.Top, modifier = Modifier.semantics { contentDescription = summary }) {
        // Each bar is 6dp wide with 2dp spacing, so 40 bars take 40×6 + 39×2 = 318dp. The Row
        // neither scrolls nor wraps.
        recent.forEach { beat ->
            Box(
                modifier = Modifier
                    .width(6.dp)
                    .height(28.dp)
                    .clip(RoundedCornerShape(2.dp))
                    .background(StatusUi.color(beat.status)),
            )
        }
    }
}

/**
 * Lists up to eight of the most recent status changes, newest first. When there are none it
 * renders nothing, not even its heading.
 */
@Composable
private fun IncidentTimeline(beats: List<Heartbeat>) {
    val events = buildList {
        // Each change of status between neighbouring beats adds an event for the newer beat; the
        // DOWN and recovery tests are both covered by the final inequality. For statuses UP, UP,
        // DOWN, DOWN, UP the events are DOWN, then UP.
        beats.zipWithNext().forEach { (older, newer) ->
            if ((older.status != MonitorStatus.DOWN && newer.status == MonitorStatus.DOWN) ||
                (older.status == MonitorStatus.DOWN && newer.status == MonitorStatus.UP) ||
                older.status != newer.status
            ) {
                add(IncidentEvent(newer.status, newer.time, newer.msg))
            }
        }
    }.takeLast(8).asReversed()
    if (events.isEmpty()) return
    Text(
        stringResource(R.string.detail_recent_incidents),
        style = MaterialTheme.typography.titleSmall,
    )
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        events.forEach { event ->
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                StatusPill(event.status)
                Column {
                    Text(
                        stringResource(
                            when (event.status) {
                                MonitorStatus.DOWN -> R.string.incident_down
                                MonitorStatus.UP -> R.string.incident_recovered
                                else -> R.string.incident_status_changed
                            }
                        ),
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    Text(
                        event.message?.takeIf { message -> message.isNotBlank() } ?: event.time,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        }
    }
}
