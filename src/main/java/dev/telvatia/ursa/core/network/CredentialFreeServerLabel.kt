/*
 * Builds a display label for a server that cannot carry credentials typed into its name.
 */
package dev.telvatia.ursa.core.network

import java.net.URI

/**
 * The server's name for an export. A name that holds a URL or user info keeps only host and port,
 * since user info, path and query may carry credentials; a name left blank falls back to the scope.
 */
internal fun credentialFreeServerLabel(serverName: String, serverScope: String): String {
    val name = serverName.trim()
    val label = if ("://" in name || '@' in name) {
        runCatching {
            // A bare "user@host" gets a scheme so URI reads it as an authority. For example,
            // "me:pw@host:8080" gives "host:8080". A name that fails to parse or has no host falls
            // back to the scope label.
            val uri = URI(if ("://" in name) name else "http://$name")
            uri.host?.let { host -> if (uri.port >= 0) "$host:${uri.port}" else host }
        }.getOrNull()
    } else {
        name
    }
    return label?.takeIf { it.isNotBlank() } ?: "Server $serverScope"
}
