/*
 * Holds one label string for each kind of searchable item, such as monitor, server or tool.
 */
package dev.telvatia.ursa.ui.browse

data class BrowseSearchCopy(
    val monitor: String,
    val group: String,
    val tag: String,
    val incident: String,
    val maintenance: String,
    val statusPage: String,
    val server: String,
    val savedView: String,
    val tool: String,
    val publicPage: String,
)
