/*
 * Line numbers of an applied import, split into succeeded and failed.
 */
package dev.telvatia.ursa.data.repository

data class MonitorImportApplyResult(
    val succeededLines: Set<Int>,
    val failedLines: Set<Int>,
)
