package dev.telvatia.ursa.core.network

import dev.telvatia.ursa.KumaServerRule
import java.net.InetAddress
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

class KumaClientTest {
    @get:Rule
    val server = KumaServerRule()

    private fun <T> withClient(url: String, insecure: Boolean, block: suspend (KumaClient) -> T): T {
        val client = KumaClient(url, insecure, emptyList())
        return try {
            runBlocking { block(client) }
        } finally {
            client.disconnect()
        }
    }

    @Test
    fun connectionFailuresNameTheirReason() {
        val closedPort = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        withClient("http://127.0.0.1:$closedPort", insecure = false) { client ->
            assertFalse(client.connect())
            assertEquals(ConnectionState.Error, client.state.value)
            assertEquals(ConnectionFailureReason.SERVER_UNREACHABLE, client.failure.value)
            // Calls on a connection that is down fail at once instead of waiting for an answer.
            assertFalse(client.pauseMonitor(1))
        }
        withClient(server.httpsUrl, insecure = false) { client ->
            assertFalse(client.connect())
            assertEquals(ConnectionFailureReason.CERTIFICATE, client.failure.value)
        }
    }

    @Test
    fun insecureConnectionsAcceptASelfSignedCertificate() {
        withClient(server.httpsUrl, insecure = true) { client ->
            assertTrue(client.connect())
            assertTrue(client.loginByToken(KumaServerRule.TOKEN))
            assertEquals(ConnectionState.Authenticated, client.state.value)
        }
    }
}
