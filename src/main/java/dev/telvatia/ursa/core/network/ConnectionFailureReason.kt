package dev.telvatia.ursa.core.network

/** Why a connection to the server failed. */
enum class ConnectionFailureReason {
    /** The server refused the password or the token. */
    AUTHENTICATION,

    /** The server's TLS certificate was not trusted. */
    CERTIFICATE,

    /** The server could not be reached or did not answer. */
    SERVER_UNREACHABLE,

    /** This device has no network. */
    DEVICE_OFFLINE,
}
