/*
 * Serializable maintenance record; when decoding, a missing title becomes empty and a missing
 * description null.
 */
package dev.telvatia.ursa.data.model

import kotlinx.serialization.Serializable

@Serializable
internal data class StatusMaintenanceDto(
    val id: Int,
    val title: String = "",
    val description: String? = null,
)
