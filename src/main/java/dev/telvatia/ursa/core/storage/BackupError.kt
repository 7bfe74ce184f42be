/*
 * Failure reasons carried by BackupDecodeResult.Error; a wrong password and damaged data share one
 * value.
 */
package dev.telvatia.ursa.core.storage

enum class BackupError {
    INVALID_DOCUMENT,
    WRONG_PASSWORD_OR_DAMAGED,
    INVALID_CONTENT,
}
