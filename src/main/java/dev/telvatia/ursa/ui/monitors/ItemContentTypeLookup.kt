package dev.telvatia.ursa.ui.monitors

/**
 * Index-to-content-type lookup for lazy lists: maps an item index to the content type of the item at
 * that index.
 */
internal class ItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * The index must lie within items; contentType's result, including null, is returned
     * unchanged.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
