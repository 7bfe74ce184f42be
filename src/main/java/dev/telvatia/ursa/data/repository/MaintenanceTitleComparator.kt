/*
 * Orders maintenance drafts by title ignoring case, so "alpha" sorts before "Beta".
 */
package dev.telvatia.ursa.data.repository

import dev.telvatia.ursa.core.network.MaintenanceDraft

internal class MaintenanceTitleComparator : Comparator<MaintenanceDraft> {
    override fun compare(a: MaintenanceDraft, b: MaintenanceDraft): Int =
        compareValues(a.title.lowercase(), b.title.lowercase())
}
