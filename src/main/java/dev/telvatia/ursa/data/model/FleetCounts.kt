package dev.telvatia.ursa.data.model

/**
 * How many monitors are in each state.
 */
data class FleetCounts(
    val up: Int = 0,
    val down: Int = 0,
    val pending: Int = 0,
    val maintenance: Int = 0,
)
