/*
 * Enumerates six main sections as a kotlinx-serializable enum.
 */
package dev.telvatia.ursa.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
internal enum class MainSection {
    HOME,
    MONITORS,
    NOTIFICATIONS,
    SETTINGS,
    INCIDENTS,
    BROWSE,
}
