/*
 * Enumerates two help modes for the monitor editor: full native help or common fields only.
 */
package dev.telvatia.ursa.core.network

enum class MonitorEditorHelp {
    FULL_NATIVE,
    COMMON_FIELDS_ONLY,
}
