/*
 * Serializable link from a tag to a monitor, with tag name, color and an optional value.
 */
package dev.telvatia.ursa.data.model

import kotlinx.serialization.Serializable

@Serializable
data class MonitorTagAssignment(
    val tagId: Int,
    val monitorId: Int,
    val name: String,
    val color: String,
    val value: String = "",
)
