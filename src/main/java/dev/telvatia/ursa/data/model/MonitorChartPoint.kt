package dev.telvatia.ursa.data.model

/**
 * Up/down counts and average ping of a monitor at a given timestamp.
 */
data class MonitorChartPoint(
    val up: Long,
    val down: Long,
    val avgPing: Double?,
    val timestamp: Long,
)
