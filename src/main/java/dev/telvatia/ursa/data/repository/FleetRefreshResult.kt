package dev.telvatia.ursa.data.repository

import dev.telvatia.ursa.data.model.FleetRefreshError
import dev.telvatia.ursa.data.model.Monitor

/** Per-server result of a refresh. */
sealed interface FleetRefreshResult {
    /**
     * [monitors] are the loaded monitors; [reportedVersion] is the version
     * the server reported, else null.
     */
    data class Success(
        val monitors: List<Monitor>,
        val reportedVersion: String? = null,
    ) : FleetRefreshResult

    /**
     * A failed refresh carries no monitors or version, only the [error] that stopped it.
     */
    data class Failure(val error: FleetRefreshError) : FleetRefreshResult
}
