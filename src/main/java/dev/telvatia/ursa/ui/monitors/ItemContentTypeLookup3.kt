/*
 * Resolves a lazy-list index to the content type of that item.
 */
package dev.telvatia.ursa.ui.monitors

internal class ItemContentTypeLookup3(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
