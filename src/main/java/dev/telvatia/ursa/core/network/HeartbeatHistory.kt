/*
 * Parses heartbeat timestamps as UTC text and narrows heartbeats to a requested range.
 * filterHeartbeatHistory counts unparseable rows, keeps each in-range row once, sorts by time,
 * keeps the newest maxRows and reports the span it kept.
 */
package dev.telvatia.ursa.core.network

import dev.telvatia.ursa.data.model.Heartbeat
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeFormatterBuilder
import java.time.temporal.ChronoField

/**
 * The fraction is optional and may have up to nine digits, so whole-second and fractional
 * timestamps both parse.
 */
private val kumaHeartbeatUtcFormat = DateTimeFormatterBuilder()
    .appendPattern("yyyy-MM-dd HH:mm:ss")
    .optionalStart()
    .appendFraction(ChronoField.NANO_OF_SECOND, 0, 9, true)
    .optionalEnd()
    .toFormatter()

/**
 * Any parse failure yields null instead of throwing, which lets the caller count malformed rows.
 */
internal fun kumaHeartbeatUtcMillisOrNull(value: String): Long? =
    runCatching {
        LocalDateTime.parse(value, kumaHeartbeatUtcFormat)
            .toInstant(ZoneOffset.UTC)
            .toEpochMilli()
    }.getOrNull()

internal fun filterHeartbeatHistory(
    rows: List<Heartbeat>,
    range: HeartbeatHistoryRange,
    maxRows: Int = HeartbeatHistoryRange.MAX_RESULT_ROWS
): HeartbeatHistoryResult {
    require(maxRows > 0)
    var malformedRows = 0
    val inRange = rows.mapNotNull { row ->
        val millis = kumaHeartbeatUtcMillisOrNull(row.time)
        if (millis == null) {
            malformedRows++
            null
        } else {
            // Both range ends are inclusive; out-of-range rows drop silently and are not counted
            // as malformed.
            millis.takeIf { it in range.startMillis..range.endMillis }?.let { it to row }
        }
    }
    // Rows with the same timestamp and content are kept only once.
    val unique = inRange
        .distinctBy { (millis, row) ->
            listOf(millis, row.monitorId, row.status.code, row.ping, row.msg, row.important)
        }
        .sortedBy { (millis, _) -> millis }
    val truncated = unique.size > maxRows
    // Sorting first makes takeLast keep the newest rows: with 12,000 unique rows and maxRows
    // 10,000, the oldest 2,000 go and truncated is true.
    val retained = unique.takeLast(maxRows)
    return HeartbeatHistoryResult(
        range = range,
        beats = retained.map { (_, row) -> row },
        observedStartMillis = retained.firstOrNull()?.first,
        observedEndMillis = retained.lastOrNull()?.first,
        truncated = truncated,
        malformedRows = malformedRows
    )
}
