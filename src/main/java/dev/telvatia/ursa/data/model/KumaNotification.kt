package dev.telvatia.ursa.data.model

/**
 * A notification channel set up on the server. isDefault marks one that new monitors get.
 */
data class KumaNotification(
    val id: Int,
    val name: String,
    val active: Boolean = true,
    val isDefault: Boolean = false,
)
