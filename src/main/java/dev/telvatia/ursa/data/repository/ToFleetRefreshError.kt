package dev.telvatia.ursa.data.repository

import dev.telvatia.ursa.core.network.ConnectionFailureReason
import dev.telvatia.ursa.data.model.FleetRefreshError

/** The fleet refresh error for a client's failure; no failure at all is UNKNOWN. */
internal fun ConnectionFailureReason?.toFleetRefreshError(): FleetRefreshError = when (this) {
    ConnectionFailureReason.AUTHENTICATION -> FleetRefreshError.AUTHENTICATION
    ConnectionFailureReason.CERTIFICATE -> FleetRefreshError.CERTIFICATE
    ConnectionFailureReason.SERVER_UNREACHABLE -> FleetRefreshError.UNREACHABLE
    ConnectionFailureReason.DEVICE_OFFLINE -> FleetRefreshError.DEVICE_OFFLINE
    null -> FleetRefreshError.UNKNOWN
}
