package dev.telvatia.ursa.ui

import java.net.URI
import java.security.MessageDigest

/** Names that stand for a server in exports and links without carrying its credentials. */
internal object AppDeepLink {
    /**
     * scheme://host[:port] of the server, lowercased, with the scheme's default port left out, so
     * one server always gets one scope. User info, path and query are dropped. A URL without a
     * readable host gets "server-" and the first 12 hex digits of its SHA-256 instead.
     */
    fun serverScope(serverUrl: String): String {
        val text = serverUrl.trim()
        val uri = runCatching { URI(if ("://" in text) text else "http://$text") }.getOrNull()
        val scheme = uri?.scheme?.lowercase()
        val host = uri?.host?.lowercase()
        if (scheme == null || host.isNullOrEmpty()) {
            val digest = MessageDigest.getInstance("SHA-256").digest(text.lowercase().toByteArray())
            return "server-" + digest.take(6).joinToString("") { "%02x".format(it) }
        }
        val defaultPort = when (scheme) {
            "http", "ws" -> 80
            "https", "wss" -> 443
            else -> -1
        }
        return if (uri.port < 0 || uri.port == defaultPort) "$scheme://$host" else "$scheme://$host:${uri.port}"
    }
}
