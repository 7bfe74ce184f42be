/*
 * The tools a search result can open through BrowseSearchAction.Tool.
 */
package dev.telvatia.ursa.ui.browse

enum class BrowseTool {
    MAINTENANCE,
    NOTIFICATIONS,
    CERTIFICATES,
    DOMAINS,
    EVENTS,
    FLEET,
    INVENTORY_EXPORT,
    LIVE,
    PRESETS,
    GROUPS,
    IMPORT,
    SETTINGS,
}
