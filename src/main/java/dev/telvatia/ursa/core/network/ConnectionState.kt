package dev.telvatia.ursa.core.network

/** Where the connection to the server stands. */
sealed interface ConnectionState {
    /** No connection, and none is being made. */
    data object Disconnected : ConnectionState

    /** A connection is being made. */
    data object Connecting : ConnectionState

    /** Connected but not signed in yet. */
    data object Connected : ConnectionState

    /** Connected and signed in: the server sends its lists. */
    data object Authenticated : ConnectionState

    /** The server refused the password or the token. */
    data object AuthenticationFailed : ConnectionState

    /** The connection failed; [ConnectionFailureReason] tells why. */
    data object Error : ConnectionState
}
