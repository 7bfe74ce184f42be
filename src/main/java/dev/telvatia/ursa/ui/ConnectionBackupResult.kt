package dev.telvatia.ursa.ui

import dev.telvatia.ursa.core.storage.BackupError

/** The outcome of making or importing a connection backup. */
sealed interface ConnectionBackupResult {
    /** An encrypted backup document, ready to be written out. */
    data class Document(val document: String) : ConnectionBackupResult

    data class Error(val reason: BackupError) : ConnectionBackupResult

    /** count is the number of connections the backup held. */
    data class Imported(val count: Int) : ConnectionBackupResult
}
