/*
 * Holds an optional monitor import preview and apply result; both stay null until set.
 */
package dev.telvatia.ursa.ui

import dev.telvatia.ursa.core.network.MonitorImportPreview
import dev.telvatia.ursa.data.repository.MonitorImportApplyResult

data class MonitorImportUiState(
    val preview: MonitorImportPreview? = null,
    val result: MonitorImportApplyResult? = null,
)
