package dev.telvatia.ursa.core.network

/**
 * A maintenance window as the server lists it. active is false while it is paused; status is the
 * server's word for its state, e.g. "under-maintenance" or "inactive".
 */
data class MaintenanceDraft(
    val id: Int,
    val title: String,
    val description: String = "",
    val active: Boolean = false,
    val status: String = "",
)
