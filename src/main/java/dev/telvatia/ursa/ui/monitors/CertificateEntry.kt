/*
 * Certificate details for one monitor: health, plus a nullable expiry time, days left and issuer.
 */
package dev.telvatia.ursa.ui.monitors

data class CertificateEntry(
    val monitorId: Int,
    val monitorName: String,
    val health: CertificateHealth,
    val validToMillis: Long?,
    val daysUntilExpiry: Long?,
    val issuer: String?,
)
