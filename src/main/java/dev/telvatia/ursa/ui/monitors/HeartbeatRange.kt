/*
 * Heartbeat time windows, each pairing a span in hours with a short display label.
 */
package dev.telvatia.ursa.ui.monitors

enum class HeartbeatRange(val hours: Int, val label: String) {
    SIX_HOURS(6, "6h"),
    DAY(24, "24h"),
    WEEK(168, "7d"),
    MONTH(720, "30d"),
}
