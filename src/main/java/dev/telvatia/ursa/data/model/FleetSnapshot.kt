package dev.telvatia.ursa.data.model

/**
 * Monitor states over every saved server. counts is null until at least one server reported;
 * isLocked means the fleet view waits for the app to be unlocked.
 */
data class FleetSnapshot(
    val isLocked: Boolean,
    val counts: FleetCounts?,
    val totalServerCount: Int,
    val servers: List<FleetServerSnapshot>,
)
