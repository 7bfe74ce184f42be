/*
 * planBulkMonitorAction targets active monitors for PAUSE and inactive ones for RESUME.
 */
package dev.telvatia.ursa.ui.monitors

enum class BulkMonitorAction {
    PAUSE,
    RESUME,
}
