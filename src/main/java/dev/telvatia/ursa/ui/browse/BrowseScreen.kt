/*
 * Renders the Browse tab as one scrolling list with a header, a search field, and either search
 * results or a catalog of tools grouped by section. On each recomposition, monitors, server
 * connections and catalog rows from the view model are flattened into search entries, which are
 * filtered by the query. Every tapped row goes through a single dispatcher that either calls the
 * view model or records an open tool. The query and the open tool are saved state. While the open
 * tool is presets or inventory export, that tool's screen replaces the whole list until its
 * onClose clears it.
 */
package dev.telvatia.ursa.ui.browse

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import dev.telvatia.ursa.R
import dev.telvatia.ursa.ui.UrsaViewModel
import dev.telvatia.ursa.ui.components.SectionHeading
import dev.telvatia.ursa.ui.monitors.MonitorInventoryExportScreen
import dev.telvatia.ursa.ui.monitors.MonitorPresetsScreen
import dev.telvatia.ursa.ui.navigation.MainSection

internal val headerItem: @Composable LazyItemScope.() -> Unit = {
    // Header item: title marked as a heading for accessibility, followed by
    // a subtitle. Rendered as a list item so it scrolls with the content.
    Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
        Text(
            text = stringResource(R.string.browse_title),
            style = MaterialTheme.typography.headlineMedium,
            modifier = Modifier.semantics { heading() },
        )
        Text(
            text = stringResource(R.string.browse_subtitle),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

internal val searchHint: @Composable () -> Unit = {
    Text(stringResource(R.string.browse_search_hint))
}

/**
 * The content description is null, so accessibility services treat the icon as decorative; the
 * placeholder text already labels the field.
 */
internal val searchIcon: @Composable () -> Unit = {
    Icon(painter = painterResource(R.drawable.ic_search), null)
}

/**
 * This icon is the only content of the clear button, so its description is what screen readers
 * announce for that button.
 */
internal val closeIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.ic_close),
        contentDescription = stringResource(R.string.action_close_search),
    )
}

internal val searchResultsHeading: @Composable LazyItemScope.() -> Unit = {
    SectionHeading(stringResource(R.string.browse_search_results))
}

/**
 * BROWSE: search over the monitors, servers and tools, or the catalog of tools by section. The
 * presets and inventory-export tools open in place of the catalog.
 */
@Composable
internal fun BrowseScreen(vm: UrsaViewModel) {
    val monitors by vm.monitors.collectAsStateWithLifecycle()
    val connections by vm.connections.collectAsStateWithLifecycle()
    val active by vm.activeConnection.collectAsStateWithLifecycle()
    // Both values survive configuration changes. The query is declared before the early return
    // below, so text typed before opening a tool is still there after the tool closes.
    var query by rememberSaveable { mutableStateOf("") }
    var openTool by rememberSaveable { mutableStateOf<BrowseTool?>(null) }
    // Returning here skips the whole list while a tool is open. Any other value, including null,
    // falls through to the normal screen.
    when (openTool) {
        BrowseTool.PRESETS -> return MonitorPresetsScreen(vm, onClose = { openTool = null })
        BrowseTool.INVENTORY_EXPORT -> return MonitorInventoryExportScreen(vm, onClose = { openTool = null })
        else -> Unit
    }
    val copy = BrowseSearchCopy(
        monitor = stringResource(R.string.browse_kind_monitor),
        group = stringResource(R.string.browse_kind_group),
        tag = stringResource(R.string.filter_tags),
        incident = stringResource(R.string.incident_center_title),
        maintenance = stringResource(R.string.statuspage_maintenance),
        statusPage = stringResource(R.string.statuspage_title),
        server = stringResource(R.string.browse_kind_server),
        savedView = stringResource(R.string.saved_views_title),
        tool = stringResource(R.string.browse_kind_tool),
        publicPage = stringResource(R.string.statuspage_title),
    )
    // The ids are used as LazyColumn keys under section headings, so they must stay distinct. Each
    // entry also becomes searchable through searchEntry.
    val catalog = listOf(
        BrowseCatalogEntry(BrowseSection.OPERATIONS, "monitors", stringResource(R.string.monitors_title), stringResource(R.string.browse_monitors_desc), BrowseSearchAction.Monitors),
        BrowseCatalogEntry(BrowseSection.INSIGHTS, "inventory-export", stringResource(R.string.inventory_export_title), stringResource(R.string.inventory_export_description), BrowseSearchAction.Tool(BrowseTool.INVENTORY_EXPORT)),
        BrowseCatalogEntry(BrowseSection.MANAGE, "servers", stringResource(R.string.servers_title), stringResource(R.string.settings_servers_desc), BrowseSearchAction.Servers),
        BrowseCatalogEntry(BrowseSection.MANAGE, "presets", stringResource(R.string.monitor_presets), stringResource(R.string.browse_presets_desc), BrowseSearchAction.Tool(BrowseTool.PRESETS)),
        BrowseCatalogEntry(BrowseSection.MANAGE, "settings", stringResource(R.string.settings_title), stringResource(R.string.browse_settings_desc), BrowseSearchAction.Tool(BrowseTool.SETTINGS)),
    )
    // With no active connection this is an empty string, so monitor and catalog results then show
    // a blank server line.
    val server = active?.displayName.orEmpty()
    // The "monitor-" and "server-" prefixes keep ids from different kinds apart, because results
    // are keyed by id. listOfNotNull drops missing fields: a monitor with type "http", a url and
    // no hostname gets the keywords [http, url]. Type "group" is labelled as a group instead of a
    // monitor.
    val entries = monitors.map { monitor ->
        BrowseSearchEntry(
            "monitor-${monitor.id}",
            monitor.name,
            if (monitor.type == "group") copy.group else copy.monitor,
            server,
            listOfNotNull(monitor.type, monitor.url, monitor.hostname),
            BrowseSearchAction.Monitor(monitor.id),
        )
    } + connections.map { connection ->
        BrowseSearchEntry("server-${connection.url}", connection.displayName, copy.server, connection.displayName, listOf(connection.url), BrowseSearchAction.Servers)
    } + catalog.map { it.searchEntry(server, copy.tool) }
    // Only presets and inventory export are stored in openTool. The settings tool switches the
    // main section instead, so the early-return branch never sees it. Actions not matched here do
    // nothing.
    val open: (BrowseSearchAction) -> Unit = { action ->
        when (action) {
            is BrowseSearchAction.Monitor -> vm.select(action.id)
            BrowseSearchAction.Monitors -> vm.showSection(MainSection.MONITORS)
            BrowseSearchAction.Servers -> vm.openConnectionManager()
            is BrowseSearchAction.Tool ->
                if (action.tool == BrowseTool.SETTINGS) vm.showSection(MainSection.SETTINGS) else openTool = action.tool
            else -> Unit
        }
    }
    // The header and the search field are list items, so they scroll away with the content.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item(content = headerItem)
        // The clear button appears for any non-empty text, but results need non-blank text. For
        // example, a query of two spaces shows the clear button while the catalog stays visible.
        item {
            OutlinedTextField(
                value = query,
                onValueChange = { query = it },
                placeholder = searchHint,
                leadingIcon = searchIcon,
                trailingIcon = if (query.isEmpty()) null else { { IconButton(onClick = { query = "" }, content = closeIcon) } },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
        }
        if (query.isNotBlank()) {
            item(content = searchResultsHeading)
            // Filtering and ordering come from browseSearchResults. Each result opens its action
            // through the shared dispatcher.
            items(browseSearchResults(entries, query), key = { it.id }) { entry -> BrowseSearchItem(entry) { open(entry.action) } }
        } else {
            // Sections appear in enum declaration order. A heading is emitted for every section,
            // even one with no catalog entries.
            BrowseSection.entries.forEach { section ->
                item { SectionHeading(stringResource(section.labelRes)) }
                items(catalog.filter { it.section == section }, key = { it.id }) { entry ->
                    BrowseItem(entry.title, entry.description) { open(entry.action) }
                }
            }
        }
    }
}
