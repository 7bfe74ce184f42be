package dev.telvatia.ursa.data.repository

import dev.telvatia.ursa.data.model.Monitor

fun isShowingMonitorCache(cached: List<Monitor>, liveListReady: Boolean): Boolean =
    !liveListReady && cached.isNotEmpty()

/**
 * Once the live list is ready, it is shown even when empty.
 */
fun displayedMonitors(live: List<Monitor>, cached: List<Monitor>, liveListReady: Boolean): List<Monitor> =
    if (liveListReady) live else cached
