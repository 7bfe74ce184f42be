package dev.telvatia.ursa

import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit
import org.junit.rules.ExternalResource

/**
 * Runs the monitoring-server stand-in of stubs/kuma-server (seeded from its data/seed.json) for
 * each test: started on a free port before, stopped after. Needs `npm ci` done in that folder.
 */
class KumaServerRule : ExternalResource() {
    private var process: Process? = null

    /** Base URL of the server's HTTP listener (Socket.IO and its own targets). */
    lateinit var url: String
        private set

    /** Base URL of its HTTPS listener, with a self-signed certificate. */
    lateinit var httpsUrl: String
        private set

    override fun before() = start(0)

    /** Starts the server on [port], 0 for any free one. */
    fun start(port: Int) {
        val started = ProcessBuilder("node", "stubs/kuma-server/server.js", "$port")
            .redirectError(ProcessBuilder.Redirect.INHERIT)
            .start()
        process = started
        val lines = started.inputStream.bufferedReader()
        fun port(label: String) = lines.readLine()?.removePrefix("$label ")?.toIntOrNull()
            ?: error("The server stand-in did not start (is `npm ci` done in stubs/kuma-server?)")
        url = "http://127.0.0.1:${port("PORT")}"
        httpsUrl = "https://127.0.0.1:${port("HTTPS_PORT")}"
    }

    override fun after() = stop()

    /** Stops the server, as when it goes down; [start] with the old port brings it back. */
    fun stop() {
        process?.destroy()
        process?.waitFor(5, TimeUnit.SECONDS)
    }

    /** Switches the server's own "ok" target on or off; while off it closes every request unanswered. */
    fun setOkTargetUp(up: Boolean) = controlOkTarget("state=${if (up) "up" else "down"}")

    /** Makes the server's own "ok" target wait this long before each answer. */
    fun setOkTargetDelay(millis: Int) = controlOkTarget("delay=$millis")

    private fun controlOkTarget(query: String) {
        val connection = URL("$url/control/targets/ok?$query").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        check(connection.responseCode == 204)
        connection.disconnect()
    }

    companion object {
        /** The seeded user. */
        const val USER = "admin"
        const val PASSWORD = "ursa-stand-in-1"
        const val TOKEN = "stand-in-token-admin-0001"
    }
}
