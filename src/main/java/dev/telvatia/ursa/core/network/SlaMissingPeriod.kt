package dev.telvatia.ursa.core.network

/**
 * A span without heartbeat coverage; both ends in epoch millis, end after start.
 */
data class SlaMissingPeriod(
    val startMillis: Long,
    val endMillis: Long,
)
