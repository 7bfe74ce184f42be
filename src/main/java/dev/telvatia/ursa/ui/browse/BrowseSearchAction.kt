/*
 * Defines every destination a search result can open. Whole screens are singletons, while a single
 * monitor, status page, monitor filter or tool carries its own key.
 */
package dev.telvatia.ursa.ui.browse

import dev.telvatia.ursa.ui.monitors.MonitorViewFilter

sealed interface BrowseSearchAction {
    data object Monitors : BrowseSearchAction
    data object Servers : BrowseSearchAction
    data object Maintenance : BrowseSearchAction
    data object StatusPages : BrowseSearchAction
    /**
     * Monitors are keyed by Int and status pages by String.
     */
    data class Monitor(val id: Int) : BrowseSearchAction
    data class StatusPage(val id: String) : BrowseSearchAction
    data class MonitorFilter(val filter: MonitorViewFilter) : BrowseSearchAction
    data class Tool(val tool: BrowseTool) : BrowseSearchAction
}
