/*
 * Picks the failure reason to report for a connection state, overriding the given reason in two
 * cases.
 */
package dev.telvatia.ursa.ui

import android.app.Application
import dev.telvatia.ursa.core.network.ConnectionFailureReason
import dev.telvatia.ursa.core.network.ConnectionState

internal class ConnectionFailureResolver(private val app: Application) {
    suspend fun resolve(reason: ConnectionFailureReason?, state: ConnectionState): ConnectionFailureReason? = when {
        state == ConnectionState.AuthenticationFailed -> ConnectionFailureReason.AUTHENTICATION
        // A generic error while no network is available counts as the device being offline.
        state == ConnectionState.Error && !UrsaViewModel.networkAvailable(app) -> ConnectionFailureReason.DEVICE_OFFLINE
        else -> reason
    }
}
