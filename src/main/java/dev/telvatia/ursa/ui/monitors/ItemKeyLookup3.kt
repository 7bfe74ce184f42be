/*
 * Resolves a lazy-list index to the key of that item.
 */
package dev.telvatia.ursa.ui.monitors

internal class ItemKeyLookup3(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
