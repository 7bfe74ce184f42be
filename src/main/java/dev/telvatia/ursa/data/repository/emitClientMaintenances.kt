package dev.telvatia.ursa.data.repository

import dev.telvatia.ursa.core.network.KumaClient
import dev.telvatia.ursa.core.network.MaintenanceDraft
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

/** Forwards the client's maintenance drafts, or an empty-emitting flow when disconnected. */
internal suspend fun FlowCollector<Map<Int, MaintenanceDraft>>.emitClientMaintenances(client: KumaClient?) {
    // The fallback's single empty map lets downstream code treat disconnected as having no
    // maintenance drafts.
    emitAll(client?.maintenances ?: flowOf(emptyMap()))
}
