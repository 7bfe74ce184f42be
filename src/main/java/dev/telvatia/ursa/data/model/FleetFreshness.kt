package dev.telvatia.ursa.data.model

/**
 * Whether a server's counts are recent enough to trust.
 */
enum class FleetFreshness {
    FRESH,
    STALE,
}
