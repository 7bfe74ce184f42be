/*
 * Maps a list index to the key function's result for the monitor at that index.
 */
package dev.telvatia.ursa.ui.monitors

import dev.telvatia.ursa.data.model.Monitor

private class KeyLookup(
    private val key: (Monitor) -> Any,
    private val monitors: List<Monitor>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(monitors[index])
}
