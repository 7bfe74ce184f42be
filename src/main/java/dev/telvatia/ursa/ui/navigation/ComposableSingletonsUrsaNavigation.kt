package dev.telvatia.ursa.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation3.runtime.NavKey
import dev.telvatia.ursa.ui.StartupLoadingScreen

/**
 * Navigation entry content that shows the startup loading screen.
 */
internal val startupLoadingEntryContent: @Composable (NavKey) -> Unit = {
    StartupLoadingScreen()
}
