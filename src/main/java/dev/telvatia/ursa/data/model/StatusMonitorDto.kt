/*
 * Serializable monitor record holding only id and name; a missing name decodes as empty.
 */
package dev.telvatia.ursa.data.model

import kotlinx.serialization.Serializable

@Serializable
internal data class StatusMonitorDto(
    val id: Int,
    val name: String = "",
)
