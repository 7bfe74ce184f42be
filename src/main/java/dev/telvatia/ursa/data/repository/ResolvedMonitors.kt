/*
 * Uses the live monitors, falling back to the cached ones only when live is empty.
 */
package dev.telvatia.ursa.data.repository

import dev.telvatia.ursa.data.model.Monitor

internal suspend fun resolvedMonitors(
    live: List<Monitor>,
    cached: List<Monitor>,
): List<Monitor> = live.ifEmpty { cached }
