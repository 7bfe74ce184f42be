package dev.telvatia.ursa.ui.browse

/**
 * Provides keys for items in a lazy list when using browse search.
 */
class BrowseIndexSearchKeyLookup(
    private val key: Function1<BrowseSearchEntry, Any?>,
    private val items: List<BrowseSearchEntry>,
) : Function1<Int, Any?> {
    /**
     * The index must be within items, or the lookup throws before key runs.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
