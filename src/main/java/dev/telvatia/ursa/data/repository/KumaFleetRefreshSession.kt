/*
 * Loads one server's monitor list for a fleet refresh by connecting, signing in with a token, and
 * waiting until the full list has arrived. It returns the monitors with the server's reported
 * version, or a failure. The client is built once with the connection, and close disconnects it.
 */
package dev.telvatia.ursa.data.repository

import dev.telvatia.ursa.core.network.KumaClient
import dev.telvatia.ursa.data.model.FleetRefreshError
import dev.telvatia.ursa.data.model.ServerConnection
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.first

internal class KumaFleetRefreshSession(
    connection: ServerConnection,
) : FleetRefreshSession {
    private val client = KumaClient(
        connection.url,
        connection.insecure,
        connection.headers,
    )

    override suspend fun load(token: String): FleetRefreshResult =
        withTimeoutOrNull(20_000L) {
            client.connect()
            if (!client.loginByToken(token)) {
                // A refused token leaves early with the client's failure reason, so the list is
                // never awaited.
                return@withTimeoutOrNull FleetRefreshResult.Failure(
                    client.failure.value.toFleetRefreshError(),
                )
            }

            // Wait until the server has delivered the full monitor list.
            client.monitorListReady.first { it }
            FleetRefreshResult.Success(
                client.monitors.value.values.toList(),
                client.compatibility.value.reportedVersion,
            )
        } ?: FleetRefreshResult.Failure(FleetRefreshError.TIMED_OUT)

    override fun close() {
        client.disconnect()
    }
}
