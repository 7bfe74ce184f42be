/*
 * Serializable response whose type defaults empty; entry page and slug nullable.
 */
package dev.telvatia.ursa.data.model

import kotlinx.serialization.Serializable

@Serializable
data class StatusPageEntryResponse(
    val type: String = "",
    val entryPage: String? = null,
    val statusPageSlug: String? = null
)
