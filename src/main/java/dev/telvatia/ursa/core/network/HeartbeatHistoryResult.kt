/*
 * Holds the kept beats and their time span, null when none remain, plus truncation and
 * malformed-row count.
 */
package dev.telvatia.ursa.core.network

import dev.telvatia.ursa.data.model.Heartbeat

data class HeartbeatHistoryResult(
    val range: HeartbeatHistoryRange,
    val beats: List<Heartbeat>,
    val observedStartMillis: Long?,
    val observedEndMillis: Long?,
    val truncated: Boolean,
    val malformedRows: Int
)
