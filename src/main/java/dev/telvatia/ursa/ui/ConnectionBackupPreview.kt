package dev.telvatia.ursa.ui

import dev.telvatia.ursa.core.storage.ConnectionBackupData

/**
 * Bundles the backup data with its added, updated and preserved-restriction counts.
 */
internal data class ConnectionBackupPreview(
    val data: ConnectionBackupData,
    val addedCount: Int,
    val updatedCount: Int,
    val preservedRestrictionCount: Int,
) {
    // Backups with payload version 2 or later carry access profiles.
    val includesAccessProfiles: Boolean
        get() = data.payloadVersion >= 2
}
