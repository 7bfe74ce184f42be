package dev.telvatia.ursa.ui.browse

/**
 * Provides content type for items in a lazy list when using browse catalog.
 */
internal class BrowseIndexCatalogContentTypeLookup(
    private val contentType: Function1<BrowseCatalogEntry, Any?>,
    private val items: List<BrowseCatalogEntry>,
) : Function1<Int, Any?> {
    /**
     * This maps a list index to its entry's content type. The index must stay within items.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
