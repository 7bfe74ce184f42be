/*
 * One searchable item whose text fields are matched against the query, paired with its action.
 */
package dev.telvatia.ursa.ui.browse

data class BrowseSearchEntry(
    val id: String,
    val title: String,
    val resourceType: String,
    val server: String,
    val terms: List<String>,
    val action: BrowseSearchAction,
)
