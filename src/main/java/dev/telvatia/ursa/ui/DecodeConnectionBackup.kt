package dev.telvatia.ursa.ui

import dev.telvatia.ursa.core.storage.BackupDecodeResult
import dev.telvatia.ursa.core.storage.ConnectionBackupCodec

internal class DecodeConnectionBackup(
    private val document: String,
    private val chars: CharArray
) {
    /**
     * Runs on the calling thread and leaves chars for the caller to wipe.
     */
    operator fun invoke(): BackupDecodeResult {
        return ConnectionBackupCodec.decrypt(document, chars)
    }
}
