package dev.telvatia.ursa.ui.browse

/**
 * Provides the default (null) content type for items in a lazy list when using browse search.
 */
object BrowseIndexSearchDefaultKey : Function1<BrowseSearchEntry, Any?> {
    /**
     * This returns null for every entry, so no entry is told apart from another.
     */
    override fun invoke(item: BrowseSearchEntry): Any? = null
}
