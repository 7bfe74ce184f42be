/*
 * Key function that gives every item a null key, whatever its value.
 */
package dev.telvatia.ursa.ui.connections

object DefaultItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
