/*
 * Content-type function that returns null for every item it is given.
 */
package dev.telvatia.ursa.ui.monitors

private object NullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
