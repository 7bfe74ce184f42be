/*
 * Catalog entry for the browse screen that can be turned into a search entry.
 */
package dev.telvatia.ursa.ui.browse

internal data class BrowseCatalogEntry(
    val section: BrowseSection,
    val id: String,
    val title: String,
    val description: String,
    val action: BrowseSearchAction,
) {
    /**
     * Prefixes the id with "tool-" and wraps the description as the only list element.
     */
    fun searchEntry(server: String, resourceType: String): BrowseSearchEntry = BrowseSearchEntry(
        "tool-$id",
        title,
        resourceType,
        server,
        listOf(description),
        action,
    )
}
