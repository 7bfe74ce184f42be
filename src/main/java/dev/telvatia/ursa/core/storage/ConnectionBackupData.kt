package dev.telvatia.ursa.core.storage

import dev.telvatia.ursa.data.model.ServerConnection
import kotlinx.serialization.Serializable

/**
 * What a connection backup holds once decrypted. payloadVersion is the version of this content:
 * 2 and later carry each connection's access profile; a backup made now is [CURRENT_PAYLOAD_VERSION].
 */
@Serializable
data class ConnectionBackupData(
    val connections: List<ServerConnection>,
    val preferences: PortablePreferences,
    val payloadVersion: Int = CURRENT_PAYLOAD_VERSION,
) {
    companion object {
        const val CURRENT_PAYLOAD_VERSION = 2
    }
}
