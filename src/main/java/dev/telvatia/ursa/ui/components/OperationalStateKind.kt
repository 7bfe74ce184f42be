/*
 * Lists five operational state kinds: loading, empty, offline, error and partial.
 */
package dev.telvatia.ursa.ui.components

enum class OperationalStateKind {
    LOADING,
    EMPTY,
    OFFLINE,
    ERROR,
    PARTIAL,
}
