package dev.telvatia.ursa.data.model

import kotlinx.serialization.Serializable

@Serializable
data class ServerConnection(
    /** Base URL e.g. `https://server.example:8080`. */
    val url: String,
    val username: String,
    val jwt: String? = null,
    /** Accept self-signed certificates. */
    val insecure: Boolean = false,
    /** Optional user-chosen display name; falls back to the host. */
    val alias: String? = null,
    /** Request headers for this connection. */
    val headers: List<RequestHeader> = emptyList(),
) {
    val displayName: String
        get() = alias?.trim()?.takeIf(String::isNotEmpty)
            ?: url.substringAfter("://").substringBefore('/').ifBlank { url }
}
