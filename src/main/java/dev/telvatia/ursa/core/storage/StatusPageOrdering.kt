package dev.telvatia.ursa.core.storage

import dev.telvatia.ursa.data.model.SavedStatusPage

/** The order of saved status pages: by order, ties by name, then renumbered 0 to n-1. */
object StatusPageOrdering {
    /** One page per id (the first in order), orders renumbered 0 to n-1. */
    fun normalized(pages: List<SavedStatusPage>): List<SavedStatusPage> =
        pages.sortedWith(compareBy({ it.order }, { it.name.lowercase() }, { it.id }))
            .distinctBy { it.id }
            .mapIndexed { index, page -> page.copy(order = index) }

    /**
     * Moves page [id] by [direction] places (-1 up, +1 down), stopping at either end; an unknown
     * id leaves the order as it is.
     */
    fun move(pages: List<SavedStatusPage>, id: String, direction: Int): List<SavedStatusPage> {
        val ordered = normalized(pages).toMutableList()
        val from = ordered.indexOfFirst { it.id == id }
        if (from < 0) return ordered
        val page = ordered.removeAt(from)
        ordered.add((from + direction).coerceIn(0, ordered.size), page)
        return ordered.mapIndexed { index, entry -> entry.copy(order = index) }
    }
}
