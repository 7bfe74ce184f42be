/*
 * Result of write: the number of beat rows written and whether the history was truncated.
 */
package dev.telvatia.ursa.core.network

data class HeartbeatHistoryExportSummary(
    val rowCount: Int,
    val truncated: Boolean,
)
