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
    /** What the app lets the user do on this server; FULL allows everything. */
    val accessProfile: AccessProfile = AccessProfile.FULL,
    /** The capabilities a CUSTOM profile allows; not read for FULL. */
    val customCapabilities: Set<AccessCapability> = emptySet(),
    /** Whether this device may reach the server over plain http; chosen on the device, never imported. */
    val cleartextPolicy: CleartextPolicy = CleartextPolicy.ALLOWED,
) {
    val displayName: String
        get() = alias?.trim()?.takeIf(String::isNotEmpty)
            ?: url.substringAfter("://").substringBefore('/').ifBlank { url }
}
