package dev.telvatia.ursa.ui.monitors

/**
 * Index-to-key lookup for lazy list `key`: maps an item index to the key of the item at that index.
 */
internal class ItemKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * The index must lie within items; otherwise the list access throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
