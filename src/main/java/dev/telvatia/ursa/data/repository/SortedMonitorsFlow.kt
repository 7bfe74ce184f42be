package dev.telvatia.ursa.data.repository

import dev.telvatia.ursa.data.model.Monitor
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Maps each emitted monitor map to a list of its monitors, sorted for display. */
internal class SortedMonitorsFlow(
    private val source: Flow<Map<*, Monitor>>,
) : Flow<List<Monitor>> {
    override suspend fun collect(collector: FlowCollector<List<Monitor>>) {
        // sortedBy is stable, so equal names keep the map's iteration order; an empty map emits an
        // empty list.
        source.collect { monitors ->
            collector.emit(monitors.values.sortedBy { it.name })
        }
    }
}
