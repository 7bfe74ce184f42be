/*
 * Pairs one monitor's id and name with its values before and after the edit.
 */
package dev.telvatia.ursa.data.repository

data class BulkMonitorEditRow(
    val monitorId: Int,
    val monitorName: String,
    val before: BulkMonitorEditValues,
    val after: BulkMonitorEditValues,
)
