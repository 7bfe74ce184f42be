/*
 * Orders monitors by name ignoring case, via lowercased comparison.
 */
package dev.telvatia.ursa.data.repository

import dev.telvatia.ursa.data.model.Monitor

internal class MonitorNameComparator : Comparator<Monitor> {
    override fun compare(a: Monitor, b: Monitor): Int =
        compareValues(a.name.lowercase(), b.name.lowercase())
}
