/*
 * Turns each emitted map of drafts into a list of its values, ordered with
 * MaintenanceTitleComparator, and forwards that list downstream.
 */
package dev.telvatia.ursa.data.repository

import dev.telvatia.ursa.core.network.MaintenanceDraft
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

 class MaintenanceSortingFlow(private val source: Flow<Map<String, MaintenanceDraft>>) :
    Flow<List<MaintenanceDraft>> {

    override suspend fun collect(collector: FlowCollector<List<MaintenanceDraft>>) {
        // Map keys are discarded; an empty map emits an empty list.
        source.collect(SortingCollector(collector))
    }
}
