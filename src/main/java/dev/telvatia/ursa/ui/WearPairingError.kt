package dev.telvatia.ursa.ui

/**
 * Failure modes of pushing the active session to the paired watch(es).
 */
enum class WearPairingError {
    /** No session is active to push. */
    NO_ACTIVE_SESSION,

    /** A self-signed HTTPS URL can't be used on the watch. */
    SELF_SIGNED_UNSUPPORTED,

    /** No paired watch is reachable right now. */
    NO_REACHABLE_WATCH,

    /** A push was attempted but no watch confirmed it. */
    TRANSFER_FAILED,
}
