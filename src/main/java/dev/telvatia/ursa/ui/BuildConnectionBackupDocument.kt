/*
 * Gathers the stored connections and the alert, dynamic color and favorite settings into one
 * backup payload, then passes it with the password to ConnectionBackupCodec for encryption and
 * wraps the codec's output as a successful result.
 */
package dev.telvatia.ursa.ui

import dev.telvatia.ursa.core.storage.ConnectionBackupCodec
import dev.telvatia.ursa.core.storage.ConnectionBackupData
import dev.telvatia.ursa.core.storage.DynamicColorStore
import dev.telvatia.ursa.core.storage.PortablePreferences

/**
 * Collects the current connections and portable preferences and encrypts them with the given
 * password. Leaves password untouched; the caller owns and wipes it.
 */
internal class BuildConnectionBackupDocument(
    private val viewModel: UrsaViewModel,
    private val password: CharArray,
    private val includeSessions: Boolean
) {
    suspend operator fun invoke(): ConnectionBackupResult {
        // The single snapshot feeds both the connection list and the favorites map below, so both
        // describe the same set of servers.
        val connections = viewModel.store.snapshot()
        // Favorites are keyed by connection URL and empty sets are dropped; three connections with
        // favorites on only one give a one-entry map, and a repeated URL keeps its last value.
        val preferences = PortablePreferences(
            dynamicColor = DynamicColorStore.enabled.value,
            slowAlertsEnabled = viewModel.alertStore.isEnabled(),
            slowAlertThresholdMs = viewModel.alertStore.globalThresholdMs(),
            perMonitorThresholds = viewModel.alertStore.perMonitorThresholds(),
            favoritesByServer = connections
                .associate { conn -> conn.url to viewModel.monitorPreferenceStore.favoriteSnapshot(conn.url) }
                .filterValues { it.isNotEmpty() }
        )
        // The includeSessions flag is forwarded unchanged to the codec.
        val document = ConnectionBackupCodec.encrypt(
            data = ConnectionBackupData(connections = connections, preferences = preferences),
            password = password,
            includeSessions = includeSessions
        )
        return ConnectionBackupResult.Document(document)
    }
}
