/*
 * Runs KumaFleetRefreshSession.load against the KumaServerRule server and against a socket that
 * accepts connections but never replies. It checks the three outcomes: a Success carrying the
 * monitors and reported version, an AUTHENTICATION failure for a token the server refuses, and a
 * TIMED_OUT failure.
 */
package dev.telvatia.ursa.data.repository

import dev.telvatia.ursa.KumaServerRule
import dev.telvatia.ursa.data.model.FleetRefreshError
import dev.telvatia.ursa.data.model.ServerConnection
import java.net.InetAddress
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test

class KumaFleetRefreshSessionTest {
    @get:Rule
    val server = KumaServerRule()

    /**
     * Opens a new session for each call and closes it in finally, so the connection is released
     * even when load throws. runBlocking lets the suspending load run from a plain test method.
     */
    private fun load(url: String, token: String): FleetRefreshResult {
        val session = KumaFleetRefreshSession(ServerConnection(url, KumaServerRule.USER))
        return try {
            runBlocking { session.load(token) }
        } finally {
            session.close()
        }
    }

    @Test
    fun loadsTheMonitorsAndVersionOrNamesTheRefusal() {
        val loaded = load(server.url, KumaServerRule.TOKEN) as FleetRefreshResult.Success
        assertEquals((1..7).toList(), loaded.monitors.map { it.id }.sorted())
        assertEquals("2.0.0", loaded.reportedVersion)
        // A refused token comes back as a Failure value, not as an exception.
        assertEquals(FleetRefreshResult.Failure(FleetRefreshError.AUTHENTICATION), load(server.url, "stale-token"))
    }

    @Test
    fun aServerThatNeverAnswersTimesOut() = runTest {
        // Connections to this socket are accepted by the system but never answered.
        ServerSocket(0, 50, InetAddress.getLoopbackAddress()).use { silent ->
            val session = KumaFleetRefreshSession(ServerConnection("http://127.0.0.1:${silent.localPort}", KumaServerRule.USER))
            // The 20-second budget runs on the test's virtual clock.
            assertEquals(FleetRefreshResult.Failure(FleetRefreshError.TIMED_OUT), session.load(KumaServerRule.TOKEN))
            session.close()
        }
    }
}
