/*
 * Picks the top-level screen from the view model's flows and, for the main screen, lays out the
 * bottom bar and the current section. Each choice is a when whose first matching branch wins, so
 * branch order sets precedence. The composables never change navigation themselves; they call the
 * view model, whose flows then recompose this tree.
 */
package dev.telvatia.ursa.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import dev.telvatia.ursa.R
import dev.telvatia.ursa.ui.browse.BrowseScreen
import dev.telvatia.ursa.ui.connections.ConnectionsScreen
import dev.telvatia.ursa.ui.connections.LoginScreen
import dev.telvatia.ursa.ui.monitors.MonitorDetailScreen
import dev.telvatia.ursa.ui.monitors.MonitorEditorScreen
import dev.telvatia.ursa.ui.monitors.MonitorListScreen
import dev.telvatia.ursa.ui.navigation.MainSection
import dev.telvatia.ursa.ui.navigation.StartupKey
import dev.telvatia.ursa.ui.navigation.startupLoadingEntryContent
import dev.telvatia.ursa.ui.settings.SettingsScreen

/**
 * The whole app: the loading screen until the saved connection is read, then sign-in without a
 * session, the servers screen while it is open, otherwise the three sections.
 */
@Composable
fun UrsaApp(vm: UrsaViewModel) {
    val loading by vm.loading.collectAsStateWithLifecycle()
    val hasSession by vm.hasSession.collectAsStateWithLifecycle()
    val managerOpen by vm.connectionManagerOpen.collectAsStateWithLifecycle()
    val addingServer by vm.addingServer.collectAsStateWithLifecycle()
    val reauth by vm.reauthTarget.collectAsStateWithLifecycle()
    when {
        loading -> startupLoadingEntryContent(StartupKey)
        // An open add-server or re-sign-in form shows even over an active session and gets a
        // cancel action. Without a session, the form has no cancel because there is nothing to
        // return to.
        addingServer || reauth != null -> LoginScreen(vm, onCancel = { vm.cancelSignIn() })
        !hasSession -> LoginScreen(vm, onCancel = null)
        managerOpen -> ConnectionsScreen(vm)
        else -> MainScreen(vm)
    }
}

/** Sections shown in the bottom bar, with their label and icon. */
private val barSections = listOf(
    Triple(MainSection.MONITORS, R.string.nav_monitors, R.drawable.ic_nav_monitors),
    Triple(MainSection.BROWSE, R.string.browse_title, R.drawable.ic_search),
    Triple(MainSection.SETTINGS, R.string.nav_settings, R.drawable.ic_nav_settings),
)

@Composable
private fun MainScreen(vm: UrsaViewModel) {
    val section by vm.section.collectAsStateWithLifecycle()
    val selected by vm.selectedMonitor.collectAsStateWithLifecycle()
    val editor by vm.editor.collectAsStateWithLifecycle()
    // A plain local copy of the delegated state lets the smart cast to non-null work when detail
    // is passed to MonitorDetailScreen.
    val detail = selected
    // The bar is hidden while the editor or a monitor's detail is open. Tapping an item calls
    // showSection, which also clears the selected monitor and the editor.
    Scaffold(
        bottomBar = {
            if (editor == null && detail == null) {
                NavigationBar {
                    barSections.forEach { (item, label, icon) ->
                        NavigationBarItem(
                            selected = section == item,
                            onClick = { vm.showSection(item) },
                            icon = { Icon(painterResource(icon), contentDescription = null) },
                            label = { Text(stringResource(label)) },
                        )
                    }
                }
            }
        },
    ) { padding ->
        Box(Modifier.padding(padding)) {
            // The editor wins over the detail, so an editor opened from a detail returns to it on
            // close while the selection is still set. Any section other than BROWSE or SETTINGS
            // falls back to the monitor list.
            when {
                editor != null -> MonitorEditorScreen(vm)
                detail != null -> MonitorDetailScreen(vm, detail)
                section == MainSection.BROWSE -> BrowseScreen(vm)
                section == MainSection.SETTINGS -> SettingsScreen(vm)
                else -> MonitorListScreen(vm)
            }
        }
    }
}
