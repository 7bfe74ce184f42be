/*
 * Holds either the decoded ConnectionBackupData or a BackupError reason, as exactly two possible
 * outcomes.
 */
package dev.telvatia.ursa.core.storage

sealed interface BackupDecodeResult {
    data class Success(val data: ConnectionBackupData) : BackupDecodeResult
    data class Error(val reason: BackupError) : BackupDecodeResult
}
