/*
 * Forwards every value of the client's state flow into this collector; with no client, it emits a
 * single Disconnected and returns.
 */
package dev.telvatia.ursa.data.repository

import dev.telvatia.ursa.core.network.ConnectionState
import dev.telvatia.ursa.core.network.KumaClient
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

internal suspend fun FlowCollector<ConnectionState>.emitConnectionState(
    client: KumaClient?,
) {
    emitAll(client?.state ?: flowOf(ConnectionState.Disconnected))
}
