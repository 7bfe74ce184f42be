package dev.telvatia.ursa.ui.monitors

/** Maps an item index to the content type of the item at that index. */
class MonitorListItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    /**
     * The content type comes from the item, not the index; index must be in range.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
