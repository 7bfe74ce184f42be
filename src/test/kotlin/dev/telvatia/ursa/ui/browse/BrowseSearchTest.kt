/*
 * Checks how browseSearchResults ranks and limits a fixed list in which each entry matches "api"
 * in one way only: the whole title, a title prefix, a word in the title, the type, a search term
 * or the server, with one entry matching nothing.
 */
package dev.telvatia.ursa.ui.browse

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class BrowseSearchTest {
    private fun entry(title: String, type: String = "Monitor", server: String = "home", vararg terms: String) =
        BrowseSearchEntry(title, title, type, server, terms.toList(), BrowseSearchAction.Monitors)

    private val entries = listOf(
        entry("On server", server = "api.example"),
        entry("Tagged", "Monitor", "home", "api-gateway"),
        entry("Typed", type = "API monitor"),
        entry("My api"),
        entry("zeta API"),
        entry("Api tools"),
        entry("API"),
        entry("Unrelated"),
    )

    @Test
    fun `results rank exact, prefix, title, type, term then server matches, ties by title`() {
        // The query is trimmed and compared without case; "My api" comes before "zeta API" only
        // through the title tie-break, and "Unrelated" is left out.
        assertEquals(
            listOf("API", "Api tools", "My api", "zeta API", "Typed", "Tagged", "On server"),
            browseSearchResults(entries, "  aPi ").map { it.title },
        )
        // The limit cuts the ranked list, so only the top two survive.
        assertEquals(listOf("API", "Api tools"), browseSearchResults(entries, "api", limit = 2).map { it.title })
    }

    @Test
    fun `a blank query, a non-positive limit or no match gives no results`() {
        assertTrue(browseSearchResults(entries, "   ").isEmpty())
        assertTrue(browseSearchResults(entries, "api", limit = 0).isEmpty())
        assertTrue(browseSearchResults(entries, "nothing-like-this").isEmpty())
    }
}
