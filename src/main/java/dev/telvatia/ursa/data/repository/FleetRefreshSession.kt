package dev.telvatia.ursa.data.repository

/**
 * A closeable session that loads one server's refresh result.
 */
interface FleetRefreshSession {
    /** Loads the refresh result using [token]. */
    suspend fun load(token: String): FleetRefreshResult

    /** Releases the session's resources. */
    fun close()
}
