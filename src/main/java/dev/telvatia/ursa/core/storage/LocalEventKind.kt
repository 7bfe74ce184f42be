package dev.telvatia.ursa.core.storage

/** What a local event records. Stored by name. */
enum class LocalEventKind {
    /** A push alert held back on this device, e.g. by a group threshold. */
    PUSH_SUPPRESSED,

    /** A slow-response alert that this device posted. */
    SLOW_RESPONSE,
}
