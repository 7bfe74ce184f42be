/*
 * Names the reason validationError rejects a range, one per check.
 */
package dev.telvatia.ursa.core.network

enum class HeartbeatHistoryRangeError {
    EMPTY,
    FUTURE,
    SPAN_TOO_LARGE,
    LOOKBACK_TOO_LARGE
}
