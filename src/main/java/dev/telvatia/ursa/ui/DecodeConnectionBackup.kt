package dev.telvatia.ursa.ui

import dev.telvatia.ursa.core.storage.BackupDecodeResult
import dev.telvatia.ursa.core.storage.ConnectionBackupCodec

internal class DecodeConnectionBackup(
    private val document: String,
    private val password: CharArray
) {
    /**
     * Runs on the calling thread and leaves password for the caller to wipe.
     */
    operator fun invoke(): BackupDecodeResult {
        return ConnectionBackupCodec.decrypt(document, password)
    }
}
