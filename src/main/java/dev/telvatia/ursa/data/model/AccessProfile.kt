package dev.telvatia.ursa.data.model

/** How much of a server the app lets the user change through one connection. */
enum class AccessProfile {
    /** Every [AccessCapability]. */
    FULL,

    /** Only the connection's customCapabilities; none when that set is empty. */
    CUSTOM,
}
