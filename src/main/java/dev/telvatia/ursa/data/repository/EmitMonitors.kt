/*
 * Forwards the client's monitor-map flow into this collector; with no client, collectors still
 * receive one empty map instead of nothing.
 */
package dev.telvatia.ursa.data.repository

import dev.telvatia.ursa.core.network.KumaClient
import dev.telvatia.ursa.data.model.Monitor
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

internal suspend fun FlowCollector<Map<Int, Monitor>>.emitMonitors(
    client: KumaClient?,
) {
    emitAll(client?.monitors ?: flowOf(emptyMap()))
}
