/*
 * Certificate expiry of one monitor on one server; CertExpiryStore saves lists of these as JSON
 * and replaces them per serverUrl.
 */
package dev.telvatia.ursa.core.storage

import kotlinx.serialization.Serializable

@Serializable
data class CertExpiry(
    val serverUrl: String,
    val monitorId: Int,
    val monitorName: String,
    val validToMillis: Long,
)
