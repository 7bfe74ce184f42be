package dev.telvatia.ursa.data.model

/**
 * Whether the last refresh of a server reached it.
 */
enum class FleetServerAvailability {
    AVAILABLE,
    UNREACHABLE,
    SIGNED_OUT,
}
