/*
 * Ties an import line number to its parsed draft, if any, and its status.
 */
package dev.telvatia.ursa.core.network

data class MonitorImportRow(
    val lineNumber: Int,
    val draft: MonitorDraft?,
    val status: MonitorImportStatus,
)
