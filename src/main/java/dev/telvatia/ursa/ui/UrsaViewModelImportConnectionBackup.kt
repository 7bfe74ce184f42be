package dev.telvatia.ursa.ui

import androidx.lifecycle.viewModelScope
import dev.telvatia.ursa.core.storage.BackupDecodeResult
import dev.telvatia.ursa.core.storage.BackupError
import dev.telvatia.ursa.core.storage.DynamicColorStore
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Decodes [document] with [password] and merges the result: connections, preferences,
 * and alert config. If no session is active, the first imported connection that carries
 * a JWT is switched to and the session flips on.
 */
fun UrsaViewModel.importConnectionBackup(
    document: String,
    password: String,
    onResult: (ConnectionBackupResult) -> Unit,
) {
    viewModelScope.launch {
        val pwChars = password.toCharArray()
        val result = try {
            // Decoding runs on Dispatchers.Default, off the main thread, and any exception it
            // throws, cancellation aside, is reported as INVALID_DOCUMENT.
            withContext(Dispatchers.Default) { DecodeConnectionBackup(document, pwChars)() }
        } catch (cause: CancellationException) {
            throw cause
        } catch (e: Exception) {
            BackupDecodeResult.Error(BackupError.INVALID_DOCUMENT)
        } finally {
            // Wipe the password copy whether decoding succeeded or not.
            pwChars.fill('\u0000')
        }
        val decoded = when (result) {
            is BackupDecodeResult.Error -> {
                onResult(ConnectionBackupResult.Error(result.reason))
                // On error nothing is merged or changed, and onResult is called exactly once.
                return@launch
            }
            is BackupDecodeResult.Success -> result
        }
        val backup = decoded.data
        store.mergeImported(backup.connections)
        // Restored connections with a JWT let the user in without re-entering the token.
        if (!_hasSession.value) {
            // Only the first connection with a JWT is used; if none has one, the session stays
            // off.
            backup.connections.firstOrNull { it.jwt != null }?.let { importedConn ->
                repo.switchTo(importedConn)
                _hasSession.value = true
            }
        }
        val backupPrefs = backup.preferences
        DynamicColorStore.setEnabled(getApplication(), backupPrefs.dynamicColor)
        alertStore.setEnabled(backupPrefs.slowAlertsEnabled)
        alertStore.setGlobalThresholdMs(backupPrefs.slowAlertThresholdMs)
        alertStore.mergePerMonitorThresholds(backupPrefs.perMonitorThresholds)
        backupPrefs.favoritesByServer.forEach { (key, ids) ->
            monitorPreferenceStore.mergeFavorites(key, ids)
        }
        // Mirror the imported alert settings into the exposed state.
        _slowAlertEnabled.value = backupPrefs.slowAlertsEnabled
        _slowThresholdMs.value = backupPrefs.slowAlertThresholdMs
        // Counts every connection in the backup, not just what mergeImported added.
        onResult(ConnectionBackupResult.Imported(backup.connections.size))
    }
}
