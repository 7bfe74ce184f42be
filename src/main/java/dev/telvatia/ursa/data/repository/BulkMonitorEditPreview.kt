/*
 * Bundles an edit with per-monitor before/after rows, plus unchanged and failed ids.
 */
package dev.telvatia.ursa.data.repository

data class BulkMonitorEditPreview(
    val edit: BulkMonitorEdit,
    val rows: List<BulkMonitorEditRow>,
    val unchangedIds: Set<Int>,
    val failedIds: Set<Int>,
)
