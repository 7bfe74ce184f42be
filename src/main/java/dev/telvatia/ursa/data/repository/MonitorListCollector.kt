/*
 * Saves each non-empty monitor list for the active server with a capture time, then publishes the
 * list and that timestamp to the repository's state.
 */
package dev.telvatia.ursa.data.repository

import dev.telvatia.ursa.core.storage.MonitorCacheStore
import dev.telvatia.ursa.core.storage.MonitorSnapshot
import dev.telvatia.ursa.data.model.Monitor
import kotlinx.coroutines.flow.FlowCollector

internal class MonitorListCollector(
    private val repository: MonitorRepository,
) : FlowCollector<List<Monitor>> {

    override suspend fun emit(value: List<Monitor>) {
        val url = repository.activeUrlValue ?: return
        if (value.isEmpty()) return

        // One value serves snapshot and lastUpdatedMs, keeping them equal.
        val capturedAtMs = System.currentTimeMillis()
        repository.cache.save(url, MonitorSnapshot(value, capturedAtMs))
        repository.cachedMonitors.value = value
        repository.lastUpdatedMs.value = capturedAtMs
    }
}
