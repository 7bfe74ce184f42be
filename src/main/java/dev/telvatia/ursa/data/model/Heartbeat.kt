package dev.telvatia.ursa.data.model

/**
 * One check result. time is the server's UTC "yyyy-MM-dd HH:mm:ss[.fraction]" text; important
 * marks a change of status.
 */
data class Heartbeat(
    val monitorId: Int,
    val status: MonitorStatus,
    val time: String,
    val ping: Int? = null,
    val msg: String? = null,
    val important: Boolean = false,
)
