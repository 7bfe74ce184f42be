package dev.telvatia.ursa.data.repository

import dev.telvatia.ursa.core.network.KumaClient
import dev.telvatia.ursa.data.model.Heartbeat
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.emptyFlow

/** Forwards the client's live heartbeat stream, or an empty flow when disconnected. */
internal suspend fun FlowCollector<Heartbeat>.emitClientHeartbeats(client: KumaClient?) {
    // Unlike the other helpers, the fallback emits nothing: no client means no heartbeat events.
    emitAll(client?.heartbeats ?: emptyFlow())
}
