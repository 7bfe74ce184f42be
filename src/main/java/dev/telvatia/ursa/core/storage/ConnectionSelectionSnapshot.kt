/*
 * Holds a connection list together with a nullable active URL.
 */
package dev.telvatia.ursa.core.storage

import dev.telvatia.ursa.data.model.ServerConnection

data class ConnectionSelectionSnapshot(
    val connections: List<ServerConnection>,
    val activeUrl: String?,
)
