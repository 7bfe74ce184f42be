/*
 * Enumerates seven named overlay constants, with no fields or behavior.
 */
package dev.telvatia.ursa.ui.monitors

internal enum class MonitorOverlay {
    MAINTENANCE,
    INCIDENTS,
    CERTIFICATES,
    DOMAINS,
    EVENTS,
    FLEET_SUMMARY,
    PINNED_LIVE,
}
