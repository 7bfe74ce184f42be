package dev.telvatia.ursa.data.model

import kotlinx.serialization.Serializable

/**
 * A monitor as the server lists it. ping is the latest response time in ms and uptime24h a
 * fraction from 0 to 1; both are null until the server has reported them. parent is the id of
 * the group monitor that holds this one; intervals are in seconds.
 */
@Serializable
data class Monitor(
    val id: Int,
    val name: String,
    val type: String,
    val active: Boolean = true,
    val status: MonitorStatus = MonitorStatus.PENDING,
    /** Higher weights sort first in the server's own order. */
    val weight: Int = 0,
    val ping: Int? = null,
    val uptime24h: Double? = null,
    val url: String? = null,
    val hostname: String? = null,
    val port: Int? = null,
    val parent: Int? = null,
    val interval: Int = 60,
    val retryInterval: Int = 60,
    val maxRetries: Int = 0,
)
