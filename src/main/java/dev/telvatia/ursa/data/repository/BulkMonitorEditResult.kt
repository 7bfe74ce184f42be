/*
 * Splits the selected monitor ids into those that succeeded and those that failed.
 */
package dev.telvatia.ursa.data.repository

data class BulkMonitorEditResult(
    val succeededIds: Set<Int>,
    val failedIds: Set<Int>,
)
