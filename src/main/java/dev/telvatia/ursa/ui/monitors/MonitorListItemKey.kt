package dev.telvatia.ursa.ui.monitors

/** Maps an item index to the key of the item at that index. */
class MonitorListItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    /**
     * index must be a valid index into items, otherwise the list access throws.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
