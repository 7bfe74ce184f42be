package dev.telvatia.ursa.data.repository

import dev.telvatia.ursa.core.network.KumaClient
import dev.telvatia.ursa.data.model.Heartbeat
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

/** Forwards the client's beat history heartbeats, or an empty-emitting flow when disconnected. */
internal suspend fun FlowCollector<Map<Int, List<Heartbeat>>>.emitClientBeatHistory(client: KumaClient?) {
    // emitAll suspends until the chosen flow completes; the fallback completes right after one
    // empty map.
    emitAll(client?.beatHistory ?: flowOf(emptyMap()))
}
