package dev.telvatia.ursa.ui.browse

/**
 * Provides keys for items in a lazy list when using browse catalog.
 */
internal class BrowseIndexCatalogKeyLookup(
    private val key: Function1<BrowseCatalogEntry, Any?>,
    private val items: List<BrowseCatalogEntry>,
) : Function1<Int, Any?> {
    /**
     * The index must be within items, or the lookup throws before key runs.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
