package dev.telvatia.ursa.data.model

import kotlinx.serialization.Serializable

/**
 * A public status page the user keeps in the app. url is the server's base URL and slug the page's
 * path name on it; order is the page's place in the list, 0 first. Stored by property name.
 */
@Serializable
data class SavedStatusPage(
    val id: String,
    val name: String,
    val url: String,
    val slug: String,
    val order: Int = 0,
    val favorite: Boolean = false,
)
