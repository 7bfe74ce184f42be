/*
 * Five certificate states, declared from EXPIRED through INVALID, EXPIRING and HEALTHY to UNKNOWN.
 */
package dev.telvatia.ursa.ui.monitors

enum class CertificateHealth {
    EXPIRED,
    INVALID,
    EXPIRING,
    HEALTHY,
    UNKNOWN,
}
