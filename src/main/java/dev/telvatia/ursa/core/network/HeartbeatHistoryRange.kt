/*
 * Describes a requested heartbeat window in epoch milliseconds, checks it against the present time
 * and derives how many whole hours of lookback it needs.
 */
package dev.telvatia.ursa.core.network

data class HeartbeatHistoryRange(
    val startMillis: Long,
    val endMillis: Long
) {
    /**
     * Checks run in this order, so a range failing several reports only the first; an empty future
     * range gives EMPTY.
     */
    fun validationError(nowMillis: Long): HeartbeatHistoryRangeError? = when {
        startMillis >= endMillis -> HeartbeatHistoryRangeError.EMPTY
        endMillis > nowMillis + FUTURE_TOLERANCE_MILLIS -> HeartbeatHistoryRangeError.FUTURE
        startMillis < nowMillis - MAX_LOOKBACK_MILLIS -> HeartbeatHistoryRangeError.LOOKBACK_TOO_LARGE
        endMillis - startMillis > MAX_RANGE_MILLIS -> HeartbeatHistoryRangeError.SPAN_TOO_LARGE
        else -> null
    }

    fun requiredLookbackHours(nowMillis: Long): Int {
        // Rounds up to whole hours: a start 90 minutes ago needs 2; a start at or after now still
        // needs 1.
        val requiredHours = Math.ceil((nowMillis - startMillis).coerceAtLeast(1L) / HOUR_MILLIS.toDouble()).toInt()
        return requiredHours.coerceIn(1, MAX_LOOKBACK_HOURS)
    }

    companion object {
        const val HOUR_MILLIS = 60L * 60L * 1_000L
        const val MAX_LOOKBACK_HOURS = 720
        /**
         * The same 720-hour limit bounds both the span and how far back the start may lie.
         */
        const val MAX_RANGE_MILLIS = MAX_LOOKBACK_HOURS * HOUR_MILLIS
        const val MAX_LOOKBACK_MILLIS = MAX_RANGE_MILLIS
        private const val FUTURE_TOLERANCE_MILLIS = 60_000L
        const val MAX_RESULT_ROWS = 10_000

        fun recent(hours: Int, nowMillis: Long): HeartbeatHistoryRange {
            val safeHours = hours.coerceIn(1, MAX_LOOKBACK_HOURS)
            return HeartbeatHistoryRange(nowMillis - safeHours * HOUR_MILLIS, nowMillis)
        }
    }
}
