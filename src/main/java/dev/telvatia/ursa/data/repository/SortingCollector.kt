package dev.telvatia.ursa.data.repository

import dev.telvatia.ursa.core.network.MaintenanceDraft
import kotlinx.coroutines.flow.FlowCollector

/**
 * A flow collector that sorts values from a source flow and emits them to a downstream collector.
 */
class SortingCollector(private val downstream: FlowCollector<List<MaintenanceDraft>>) :
    FlowCollector<Map<String, MaintenanceDraft>> {

    override suspend fun emit(value: Map<String, MaintenanceDraft>) {
        // Keys are dropped; an empty map emits an empty list, and equal drafts keep the map's
        // iteration order.
        downstream.emit(value.values.sortedWith(MaintenanceTitleComparator()))
    }
}
