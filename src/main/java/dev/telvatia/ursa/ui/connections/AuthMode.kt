package dev.telvatia.ursa.ui.connections

/**
 * Private top-level enum, so only code in this file can name these two modes.
 */
private enum class AuthMode { PASSWORD, SESSION_TOKEN }
