/*
 * Two orderings offered for certificate lists: by expiry or by name.
 */
package dev.telvatia.ursa.ui.monitors

enum class CertificateSort {
    EXPIRY,
    NAME,
}
