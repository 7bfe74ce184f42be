/*
 * Splits a requested time span into up, down, maintenance, pending and missing milliseconds, and
 * derives uptime and coverage ratios from those totals.
 */
package dev.telvatia.ursa.core.network

data class HeartbeatSlaSummary(
    val requestedDurationMillis: Long,
    val nominalIntervalMillis: Long?,
    val upMillis: Long,
    val downMillis: Long,
    val maintenanceMillis: Long,
    val pendingMillis: Long,
    val missingMillis: Long,
    val missingPeriods: List<SlaMissingPeriod>
) {
    val eligibleMillis: Long
        get() = upMillis + downMillis

    val observedMillis: Long
        get() = requestedDurationMillis - missingMillis

    /**
     * Only up and down time count, so maintenance and pending time have no effect; for example,
     * 9000 up and 1000 down gives 0.9, and there is no ratio when nothing is eligible.
     */
    val uptimeFraction: Double?
        get() = if (eligibleMillis <= 0) null else upMillis.toDouble() / eligibleMillis.toDouble()

    /**
     * For example, 100000 requested with 20000 missing gives 0.8.
     */
    val coverageFraction: Double
        get() = if (requestedDurationMillis <= 0) 0.0 else observedMillis.toDouble() / requestedDurationMillis.toDouble()
}
