package dev.telvatia.ursa.ui.browse

/**
 * Provides the default (null) content type for items in a lazy list when using browse catalog.
 */
internal object BrowseIndexCatalogDefaultKey : Function1<BrowseCatalogEntry, Any?> {
    /**
     * This returns null for every entry, so no entry is told apart from another.
     */
    override fun invoke(item: BrowseCatalogEntry): Any? = null
}
