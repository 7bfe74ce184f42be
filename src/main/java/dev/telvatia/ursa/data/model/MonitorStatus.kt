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

    /** Sort key for "needs attention first": DOWN, then PENDING, MAINTENANCE, UP. */
    val attentionPriority: Int
        get() = when (this) {
            DOWN -> 0
            PENDING -> 1
            MAINTENANCE -> 2
            UP -> 3
        }

    companion object {
        /**
         * Unknown codes fall back to PENDING instead of throwing.
         */
        fun from(code: Int) = entries.firstOrNull { it.code == code } ?: PENDING
    }
}
