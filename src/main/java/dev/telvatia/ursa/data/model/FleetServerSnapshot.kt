package dev.telvatia.ursa.data.model

/**
 * One server's part of a FleetSnapshot; counts is null when the server has not reported.
 */
data class FleetServerSnapshot(
    val serverUrl: String,
    val counts: FleetCounts?,
    val freshness: FleetFreshness,
    val availability: FleetServerAvailability,
)
