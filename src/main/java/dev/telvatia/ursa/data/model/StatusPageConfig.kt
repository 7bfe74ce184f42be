/*
 * Serializable status page settings; title defaults empty, description stays optional.
 */
package dev.telvatia.ursa.data.model

import kotlinx.serialization.Serializable

@Serializable
data class StatusPageConfig(
    val title: String = "",
    val description: String? = null
)
