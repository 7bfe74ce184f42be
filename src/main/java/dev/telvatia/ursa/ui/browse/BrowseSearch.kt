/*
 * Finds the entries that match a trimmed query, ranks each by where the query first matches, and
 * returns at most limit entries. Results are ordered by rank, with ties broken by lowercased
 * title.
 */
package dev.telvatia.ursa.ui.browse

fun browseSearchResults(
    entries: List<BrowseSearchEntry>,
    query: String,
    limit: Int = 50,
): List<BrowseSearchEntry> {
    val normalized = query.trim()
    // A blank query or a non-positive limit returns nothing rather than every entry.
    if (normalized.isEmpty() || limit <= 0) return emptyList()
    return entries
        .asSequence()
        .mapNotNull { entry ->
            searchRank(entry, normalized)?.let { rank -> rank to entry }
        }
        .sortedWith(
            compareBy<Pair<Int, BrowseSearchEntry>> { (rank, _) -> rank }
                .thenBy { (_, entry) -> entry.title.lowercase() },
        )
        .take(limit)
        .map { (_, entry) -> entry }
        .toList()
}

// Lower rank means a better match; null means no match at all.
private fun searchRank(
    entry: BrowseSearchEntry,
    query: String,
): Int? = when {
    // The checks run in order, so each entry keeps only its best rank. For example, query "api" on
    // the title "API Gateway" stops at 1, even if its server also matches.
    entry.title.equals(query, ignoreCase = true) -> 0
    entry.title.startsWith(query, ignoreCase = true) -> 1
    entry.title.contains(query, ignoreCase = true) -> 2
    entry.resourceType.contains(query, ignoreCase = true) -> 3
    entry.terms.any { it.contains(query, ignoreCase = true) } -> 4
    entry.server.contains(query, ignoreCase = true) -> 5
    else -> null
}
