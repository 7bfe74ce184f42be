/*
 * Turns a per-monitor content-type function into an index lookup that returns
 * contentType(monitors[index]).
 */
package dev.telvatia.ursa.ui.monitors

import dev.telvatia.ursa.data.model.Monitor

private class ContentTypeLookup(
    private val contentType: (Monitor) -> Any?,
    private val monitors: List<Monitor>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(monitors[index])
}
