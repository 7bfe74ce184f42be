/*
 * Pins small pure rules from several layers through direct calls on fixed inputs: when a slow
 * response raises an alert, how stored and wire strings map back to enums, and how uptime and
 * monitor statuses are shaped for display and the widget. Each test sets boundary cases side by
 * side, so an off-by-one fails a single assertion.
 */
package dev.telvatia.ursa.ui

import dev.telvatia.ursa.core.network.KafkaSaslMechanism
import dev.telvatia.ursa.core.storage.ScreenshotProtectionMode
import dev.telvatia.ursa.core.storage.shouldSecure
import dev.telvatia.ursa.core.work.ResponseAlertUtil
import dev.telvatia.ursa.data.model.MonitorStatus
import dev.telvatia.ursa.ui.widget.isUrgent
import dev.telvatia.ursa.ui.widget.widgetPriority
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class SmallRulesTest {
    @Test
    fun slowResponseAlertsNeedAnUpBeatOverTheThresholdOutsideTheCooldown() {
        // A fixed clock keeps the cooldown cases exact; as the test name reads, the arguments are
        // status, response time, threshold, last alert time and now.
        val now = 10_000_000L
        assertTrue(ResponseAlertUtil.shouldAlert(1, 501, 500, null, now))
        // Equal to the threshold is not slow: 500 against 500 gives false, while 501 gives true; a
        // status of 0 or a missing response time never alerts.
        assertFalse(ResponseAlertUtil.shouldAlert(1, 500, 500, null, now))
        assertFalse(ResponseAlertUtil.shouldAlert(0, 900, 500, null, now))
        assertFalse(ResponseAlertUtil.shouldAlert(1, null, 500, null, now))
        // At the cooldown edge, an alert COOLDOWN_MILLIS - 1 ago still blocks, while one exactly
        // COOLDOWN_MILLIS ago lets a new alert through.
        assertFalse(ResponseAlertUtil.shouldAlert(1, 900, 500, now - ResponseAlertUtil.COOLDOWN_MILLIS + 1, now))
        assertTrue(ResponseAlertUtil.shouldAlert(1, 900, 500, now - ResponseAlertUtil.COOLDOWN_MILLIS, now))
        // A monitor's own threshold of 300 wins over the default 2000, and null falls back to the
        // default.
        assertEquals(300, ResponseAlertUtil.effectiveThreshold(300, 2000))
        assertEquals(2000, ResponseAlertUtil.effectiveThreshold(null, 2000))
        assertEquals("https://a#7", ResponseAlertUtil.monitorKey("https://a", 7))
    }

    @Test
    fun storedAndWireValuesFallBackAsTheirCommentsSay() {
        // An unknown stored name such as "gone" falls back to ALWAYS, which secures even when
        // shouldSecure gets false.
        assertEquals(ScreenshotProtectionMode.ALWAYS, ScreenshotProtectionMode.fromStored("gone"))
        assertEquals(ScreenshotProtectionMode.OFF, ScreenshotProtectionMode.fromStored("OFF"))
        // SENSITIVE follows its argument: false gives false and true gives true.
        assertEquals(listOf(false, true), listOf(false, true).map { ScreenshotProtectionMode.SENSITIVE.shouldSecure(it) })
        assertTrue(ScreenshotProtectionMode.ALWAYS.shouldSecure(false))
        // A null wire value means NONE, the lowercase "plain" gives PLAIN, and the literal "none"
        // is not read as NONE but as UNSUPPORTED.
        assertEquals(KafkaSaslMechanism.NONE, KafkaSaslMechanism.fromWire(null))
        assertEquals(KafkaSaslMechanism.PLAIN, KafkaSaslMechanism.fromWire("plain"))
        assertEquals(KafkaSaslMechanism.UNSUPPORTED, KafkaSaslMechanism.fromWire("none"))
    }

    @Test
    fun uptimeIsClampedAndStatusesRankForTheWidget() {
        // Uptime above 1.0 is clamped to 1f and NaN gives null, while 0.9987 shows as 100 percent
        // rather than 99.
        assertEquals(1f, normalizedUptimeOrNull(1.2))
        assertNull(normalizedUptimeOrNull(Double.NaN))
        assertEquals(100, uptimeDisplayPercentage(0.9987))
        // Lower widgetPriority sorts first, ranking DOWN, PENDING, MAINTENANCE and then UP; only
        // the first two count as urgent.
        assertEquals(listOf(MonitorStatus.DOWN, MonitorStatus.PENDING, MonitorStatus.MAINTENANCE, MonitorStatus.UP), MonitorStatus.entries.sortedBy { it.widgetPriority })
        assertEquals(setOf(MonitorStatus.DOWN, MonitorStatus.PENDING), MonitorStatus.entries.filter { it.isUrgent }.toSet())
    }
}
