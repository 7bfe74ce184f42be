package dev.telvatia.ursa.data.repository

import dev.telvatia.ursa.core.network.KumaClient
import dev.telvatia.ursa.data.model.CertInfo
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

/** Forwards the client's certificate map, or an empty-emitting flow when disconnected. */
internal suspend fun FlowCollector<Map<Int, CertInfo>>.emitClientCerts(client: KumaClient?) {
    // Without a client, collectors still get one value, an empty map, before this returns.
    emitAll(client?.certs ?: flowOf(emptyMap()))
}
