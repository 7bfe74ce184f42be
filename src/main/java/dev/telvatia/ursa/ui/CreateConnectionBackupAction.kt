/*
 * Builds the backup off the caller's dispatcher using a temporary char copy of the password, then
 * reports a document or a generic error through onResult.
 */
package dev.telvatia.ursa.ui

import dev.telvatia.ursa.core.storage.BackupError
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class CreateConnectionBackupAction(
    private val password: String,
    private val viewModel: UrsaViewModel,
    private val includeSessions: Boolean,
    private val onResult: (ConnectionBackupResult) -> Unit
) {
    suspend operator fun invoke() {
        val chars = password.toCharArray()
        val result = try {
            withContext(Dispatchers.Default) {
                BuildConnectionBackupDocument(viewModel, chars, includeSessions).invoke()
            }
        } catch (cause: CancellationException) {
            throw cause
        } catch (_: Exception) {
            // Every other exception is reported as INVALID_CONTENT.
            ConnectionBackupResult.Error(BackupError.INVALID_CONTENT)
        } finally {
            // Zeroes the copy on every path.
            chars.fill(0.toChar())
        }
        onResult(result)
    }
}
