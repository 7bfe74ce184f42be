/*
 * Provides four monitor orderings, each ending on the lowercased name so remaining ties break
 * case-insensitively.
 */
package dev.telvatia.ursa.ui.monitors

import dev.telvatia.ursa.data.model.Monitor

internal enum class MonitorSort {
    SERVER,
    ATTENTION,
    FAVORITES,
    NAME;

    fun comparator(favorites: Set<Int>): Comparator<Monitor> = when (this) {
        // false sorts before true, so active monitors come first, then higher weights.
        SERVER -> compareBy<Monitor> { !it.active }
            .thenByDescending { it.weight }
            .thenBy { it.name.lowercase() }
        ATTENTION -> compareBy<Monitor> { it.status.attentionPriority }
            .thenBy { if (it.id in favorites) 0 else 1 }
            .thenBy { it.name.lowercase() }
        // Favorites map to 0 and others to 1, so favorites sort ahead of the rest.
        FAVORITES -> compareBy<Monitor> { if (it.id in favorites) 0 else 1 }
            .thenBy { it.status.attentionPriority }
            .thenBy { it.name.lowercase() }
        NAME -> compareBy { it.name.lowercase() }
    }
}
