package dev.telvatia.ursa.data.model

/** Why one server of the fleet could not be refreshed. */
enum class FleetRefreshError {
    AUTHENTICATION,
    CERTIFICATE,
    UNREACHABLE,
    DEVICE_OFFLINE,

    /** Connecting, signing in and loading the monitor list took longer than allowed. */
    TIMED_OUT,

    /** The sign-in failed without a known reason. */
    UNKNOWN,
}
