package dev.telvatia.ursa.data.model

import kotlinx.serialization.Serializable

@Serializable
enum class MonitorStatus(
    val code: Int,
) {
    DOWN(0),
    UP(1),
    PENDING(2),
    MAINTENANCE(3),
    ;

    companion object {
        /**
         * Unknown codes fall back to PENDING instead of throwing.
         */
        fun from(code: Int) = entries.firstOrNull { it.code == code } ?: PENDING
    }
}
