package dev.telvatia.ursa.ui.browse

/**
 * Provides content type for items in a lazy list when using browse search.
 */
class BrowseIndexSearchContentTypeLookup(
    private val contentType: Function1<BrowseSearchEntry, Any?>,
    private val items: List<BrowseSearchEntry>,
) : Function1<Int, Any?> {
    /**
     * This maps a list index to its entry's content type. The index must stay within items.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
