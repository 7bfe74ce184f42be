package dev.telvatia.ursa.ui.monitors

import dev.telvatia.ursa.core.network.MonitorDraft
import dev.telvatia.ursa.core.network.MonitorDraftError

/**
 * The open monitor editor. draft is null while the monitor loads (or when loading failed);
 * error is the first problem of the last save, message what the server answered to it.
 */
internal data class MonitorEditorState(
    val draft: MonitorDraft? = null,
    val loadFailed: Boolean = false,
    val saving: Boolean = false,
    val error: MonitorDraftError? = null,
    val message: String? = null,
)
