package dev.telvatia.ursa.ui.connections

/**
 * How the sign-in form proves the user: a password, or a session token copied from the server.
 */
internal enum class AuthMode { PASSWORD, SESSION_TOKEN }
