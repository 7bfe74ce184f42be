/*
 * Holds one decoded status beat; missing fields default, with status set to the pending code.
 */
package dev.telvatia.ursa.data.model

import kotlinx.serialization.Serializable

@Serializable
data class StatusBeatDto(
    val status: Int = MonitorStatus.PENDING.code,
    val time: String = "",
    val ping: Int? = null,
)
