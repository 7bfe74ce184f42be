/*
 * Serializable monitor preset holding an id, title, type, string payload and update time.
 */
package dev.telvatia.ursa.core.storage

import kotlinx.serialization.Serializable

@Serializable
data class MonitorPreset(
    val id: String,
    val title: String,
    val type: String,
    val payload: String,
    val updatedAtMillis: Long,
)
