package dev.telvatia.ursa.data.repository

import dev.telvatia.ursa.core.network.ConnectionFailureReason
import dev.telvatia.ursa.core.network.KumaClient
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

/** Forwards the client's connection-failure state, or a null-emitting flow when disconnected. */
internal suspend fun FlowCollector<ConnectionFailureReason?>.emitClientFailure(client: KumaClient?) {
    // Without a client this emits one null and returns; otherwise it returns when the client's
    // flow completes.
    emitAll(client?.failure ?: flowOf(null))
}
