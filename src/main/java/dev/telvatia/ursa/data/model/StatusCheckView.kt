package dev.telvatia.ursa.data.model

/**
 * One recent check of a status-page monitor.
 */
data class StatusCheckView(
    val status: MonitorStatus,
    val time: String,
    val ping: Int?,
)
