package dev.telvatia.ursa.data.model

/**
 * The certificate that a monitor's https target showed in its TLS handshake. validTo is its expiry
 * as ISO-8601 text and daysRemaining the whole days left until then, either null when the server
 * did not say; valid is false when the chain or the host name did not verify.
 */
data class CertInfo(
    val valid: Boolean,
    val validTo: String? = null,
    val daysRemaining: Int? = null,
    val issuer: String? = null,
    val subject: String? = null,
)
