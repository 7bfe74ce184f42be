package dev.telvatia.ursa.core.network

import dev.telvatia.ursa.data.model.Heartbeat
import dev.telvatia.ursa.data.model.MonitorStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class HeartbeatHistoryTest {
    private val base = 1_704_067_200_000L // 2024-01-01 00:00:00 UTC
    private val hour = HeartbeatHistoryRange.HOUR_MILLIS

    private fun beat(time: String, status: MonitorStatus = MonitorStatus.UP, ping: Int? = 10) =
        Heartbeat(monitorId = 1, status = status, time = time, ping = ping)

    @Test
    fun `timestamps are read as UTC with an optional fraction and bad text gives null`() {
        assertEquals(base, kumaHeartbeatUtcMillisOrNull("2024-01-01 00:00:00"))
        assertEquals(base + 123, kumaHeartbeatUtcMillisOrNull("2024-01-01 00:00:00.123456789"))
        assertNull(kumaHeartbeatUtcMillisOrNull("2024-01-01T00:00:00Z"))
        assertNull(kumaHeartbeatUtcMillisOrNull(""))
    }

    @Test
    fun `filter keeps inclusive ends, counts malformed rows, drops duplicates and sorts oldest first`() {
        val range = HeartbeatHistoryRange(base + 1_000, base + 3_000)
        val rows = listOf(
            beat("2024-01-01 00:00:03", MonitorStatus.DOWN),
            beat("2024-01-01 00:00:01"),
            beat("2024-01-01 00:00:01.000"), // same instant and content
            beat("2024-01-01 00:00:01", ping = 11), // same instant, other content
            beat("2024-01-01 00:00:00.999"),
            beat("2024-01-01 00:00:03.001"),
            beat("yesterday"),
            beat("2024-13-01 00:00:00"),
        )
        val result = filterHeartbeatHistory(rows, range)
        assertEquals(listOf(10, 11, 10), result.beats.map { it.ping })
        assertEquals(MonitorStatus.DOWN, result.beats.last().status)
        assertEquals(base + 1_000, result.observedStartMillis)
        assertEquals(base + 3_000, result.observedEndMillis)
        assertEquals(2, result.malformedRows)
        assertFalse(result.truncated)
    }

    @Test
    fun `past maxRows the oldest rows are dropped and the result is marked truncated`() {
        val rows = (0 until 5).map { beat("2024-01-01 00:00:0$it", ping = it) }
        val result = filterHeartbeatHistory(rows.reversed(), HeartbeatHistoryRange(base, base + 10_000), maxRows = 3)
        assertEquals(listOf(2, 3, 4), result.beats.map { it.ping })
        assertTrue(result.truncated)
        assertEquals(base + 2_000, result.observedStartMillis)
        val exact = filterHeartbeatHistory(rows, HeartbeatHistoryRange(base, base + 10_000), maxRows = 5)
        assertFalse(exact.truncated)
        val empty = filterHeartbeatHistory(emptyList(), HeartbeatHistoryRange(base, base + 1))
        assertNull(empty.observedStartMillis)
        assertNull(empty.observedEndMillis)
    }

    @Test(expected = IllegalArgumentException::class)
    fun `a non-positive maxRows is rejected`() {
        filterHeartbeatHistory(emptyList(), HeartbeatHistoryRange(base, base + 1), maxRows = 0)
    }

    @Test
    fun `range validation reports the first failing rule`() {
        val now = base
        val max = HeartbeatHistoryRange.MAX_RANGE_MILLIS
        fun error(start: Long, end: Long) = HeartbeatHistoryRange(start, end).validationError(now)
        assertNull(error(now - hour, now))
        assertNull(error(now - max, now))
        assertNull(error(now - hour, now + 60_000))
        assertEquals(HeartbeatHistoryRangeError.EMPTY, error(now, now))
        assertEquals(HeartbeatHistoryRangeError.EMPTY, error(now, now - 1))
        assertEquals(HeartbeatHistoryRangeError.FUTURE, error(now - hour, now + 60_001))
        assertEquals(HeartbeatHistoryRangeError.FUTURE, error(now - 2 * max, now + 2 * hour))
        assertEquals(HeartbeatHistoryRangeError.LOOKBACK_TOO_LARGE, error(now - max - 1, now - max + hour))
        assertEquals(HeartbeatHistoryRangeError.SPAN_TOO_LARGE, error(now - max, now + 30_000))
    }

    @Test
    fun `lookback hours round up and stay within 1 to 720, and recent clamps its hours`() {
        val range = HeartbeatHistoryRange(base - 90 * 60_000L, base)
        assertEquals(2, range.requiredLookbackHours(base))
        assertEquals(1, range.requiredLookbackHours(base - 2 * hour))
        assertEquals(720, range.requiredLookbackHours(base + 1_000 * hour))
        assertEquals(HeartbeatHistoryRange(base - hour, base), HeartbeatHistoryRange.recent(0, base))
        assertEquals(HeartbeatHistoryRange(base - 720 * hour, base), HeartbeatHistoryRange.recent(5_000, base))
    }
}
