/*
 * True only when live is empty and the cache is not, e.g. live [] with cached [m] gives true.
 */
package dev.telvatia.ursa.data.repository

import dev.telvatia.ursa.data.model.Monitor

internal suspend fun showingCache(
    live: List<Monitor>,
    cached: List<Monitor>,
): Boolean = live.isEmpty() && cached.isNotEmpty()
