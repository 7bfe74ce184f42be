package dev.telvatia.ursa.ui.monitors

/** Maps an item index to the key of the item at that index. */
class MonitorListItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    /**
     * p1 must be a valid index into items, otherwise the list access throws.
     */
    override fun invoke(p1: Int): Any? = key(items[p1])
}
