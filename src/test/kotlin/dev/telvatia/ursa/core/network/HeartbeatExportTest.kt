package dev.telvatia.ursa.core.network

import dev.telvatia.ursa.core.network.HeartbeatHistoryExportFormat.CSV
import dev.telvatia.ursa.core.network.HeartbeatHistoryExportFormat.HTML
import dev.telvatia.ursa.data.model.Heartbeat
import dev.telvatia.ursa.data.model.MonitorStatus
import dev.telvatia.ursa.data.model.MonitorStatus.DOWN
import dev.telvatia.ursa.data.model.MonitorStatus.MAINTENANCE
import dev.telvatia.ursa.data.model.MonitorStatus.PENDING
import dev.telvatia.ursa.data.model.MonitorStatus.UP
import java.io.StringWriter
import java.time.Instant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class HeartbeatExportTest {
    private val base = 1_704_067_200_000L // 2024-01-01 00:00:00 UTC
    private val captured = base + 97_445_000L // 2024-01-02 03:04:05 UTC
    private val server = "https://admin:secret@kuma.example:8443/dashboard"

    private fun at(seconds: Int, status: MonitorStatus = UP, ping: Int? = 12) =
        Heartbeat(1, status, Instant.ofEpochMilli(base + seconds * 1_000L).toString().replace('T', ' ').removeSuffix("Z"), ping)

    private fun history(beats: List<Heartbeat>, startSec: Int, endSec: Int, truncated: Boolean = false) =
        HeartbeatHistoryResult(
            HeartbeatHistoryRange(base + startSec * 1_000L, base + endSec * 1_000L),
            beats,
            observedStartMillis = beats.firstNotNullOfOrNull { kumaHeartbeatUtcMillisOrNull(it.time) },
            observedEndMillis = beats.mapNotNull { kumaHeartbeatUtcMillisOrNull(it.time) }.maxOrNull(),
            truncated = truncated,
            malformedRows = 3,
        )

    /** Rows of a written CSV as maps from header name to unquoted cell. */
    private fun csvRows(text: String): List<Map<String, String>> {
        val lines = text.trimEnd('\n').split('\n')
        val header = lines.first().split(',')
        return lines.drop(1).map { line ->
            val cells = line.removePrefix("\"").removeSuffix("\"").split("\",\"")
            assertEquals(header.size, cells.size)
            header.zip(cells).toMap()
        }
    }

    private fun historyData(name: String, history: HeartbeatHistoryResult) =
        HeartbeatHistoryExportData(server, "2", 7, name, captured, history)

    private fun slaData(history: HeartbeatHistoryResult) =
        HeartbeatSlaReportData(" ", "4", 7, "API", captured, history)

    private fun write(format: HeartbeatHistoryExportFormat, data: HeartbeatHistoryExportData) =
        StringWriter().let { HeartbeatHistoryExport.write(it, format, data) to it.toString() }

    @Test
    fun `file names carry the monitor id and a sortable UTC stamp`() {
        assertEquals("ursa-heartbeat-history-7-20240102-030405Z.csv", HeartbeatHistoryExport.fileName(CSV, 7, captured))
        assertEquals("ursa-sla-report-7-20240102-030405Z.html", HeartbeatSlaReport.fileName(HTML, 7, captured))
    }

    @Test
    fun `history CSV quotes every cell, defuses formulas and drops credentials and line breaks`() {
        val beats = listOf(at(0), at(60, DOWN, ping = null).copy(important = true), Heartbeat(1, UP, "garbled"))
        val (summary, text) = write(CSV, historyData("=HYPERLINK(\"x\")\n\u202Eline2", history(beats, 0, 3_600)))
        assertEquals(HeartbeatHistoryExportSummary(rowCount = 3, truncated = false), summary)
        assertTrue(text.startsWith("server_name,server_scope,monitor_id,"))
        assertEquals(
            "\"kuma.example:8443\",\"2\",\"7\",\"'=HYPERLINK(\"\"x\"\") line2\",\"2024-01-02T03:04:05Z\"," +
                "\"2024-01-01T00:00:00Z\",\"2024-01-01T01:00:00Z\",\"2024-01-01T00:00:00Z\",\"2024-01-01T00:01:00Z\"," +
                "\"UTC\",\"false\",\"3\",\"2024-01-01T00:00:00Z\",\"1\",\"up\",\"12\",\"false\"",
            text.split('\n')[1],
        )
        val rows = csvRows(text)
        assertEquals(listOf("0", "", "true"), listOf(rows[1]["status_code"], rows[1]["ping_ms"], rows[1]["important"]))
        assertEquals("", rows[2]["timestamp_utc"])
        assertFalse(text.contains("secret"))
        assertEquals("'-1", HeartbeatHistoryExport.csvCell("-1").removeSurrounding("\""))
        assertEquals("Server 5", credentialFreeServerLabel("  ", "5"))
        assertEquals("kuma.example", credentialFreeServerLabel("bob:pw@kuma.example", "5"))
        assertEquals("Home lab", credentialFreeServerLabel(" Home lab ", "5"))
    }

    @Test
    fun `history HTML escapes text, caps field length and warns only when truncated`() {
        val name = "<b>Tom & 'Jerry'</b>" + "x".repeat(600)
        val (summary, text) = write(HTML, historyData(name, history(listOf(at(0), at(60)), 0, 120, truncated = true)))
        assertTrue(summary.truncated)
        val escaped = "&lt;b&gt;Tom &amp; &#39;Jerry&#39;&lt;/b&gt;" + "x".repeat(512 - 20)
        assertTrue(text.contains("<dt>Monitor</dt><dd>$escaped</dd>"))
        assertTrue(text.contains("<dt>Server</dt><dd>kuma.example:8443</dd>"))
        assertFalse(text.contains("<b>") || text.contains("secret"))
        assertTrue(text.contains("10000-row safety limit"))
        assertEquals(3, Regex("<tr>").findAll(text).count())
        assertEquals(17, Regex("<th scope=\"col\">").findAll(text).count())
        val (_, plain) = write(HTML, historyData("API", history(listOf(at(0)), 0, 120)))
        assertFalse(plain.contains("safety limit"))
    }

    @Test
    fun `SLA weighs time by interval, excludes maintenance and pending and reports gaps as missing`() {
        val beats = listOf(
            at(0), at(60), at(60, DOWN), at(120, DOWN), at(180), at(480), at(540, MAINTENANCE), at(600, PENDING),
            at(-60, DOWN), Heartbeat(1, DOWN, "garbled"),
        )
        val summary = HeartbeatSlaReport.calculate(history(beats, -30, 600))
        assertEquals(60_000L, summary.nominalIntervalMillis)
        assertEquals(listOf(240_000L, 60_000L, 60_000L, 0L), with(summary) { listOf(upMillis, downMillis, maintenanceMillis, pendingMillis) })
        assertEquals(270_000L, summary.missingMillis)
        assertEquals(
            listOf(SlaMissingPeriod(base - 30_000, base), SlaMissingPeriod(base + 240_000, base + 480_000)),
            summary.missingPeriods,
        )
        assertEquals(0.8, summary.uptimeFraction!!, 1e-9)
        assertEquals(360.0 / 630.0, summary.coverageFraction, 1e-9)
    }

    @Test
    fun `SLA with fewer than two beats reports the whole range missing and no SLA`() {
        val summary = HeartbeatSlaReport.calculate(history(listOf(at(10)), 0, 100))
        assertNull(summary.nominalIntervalMillis)
        assertEquals(100_000L, summary.missingMillis)
        assertEquals(listOf(SlaMissingPeriod(base, base + 100_000)), summary.missingPeriods)
        assertNull(summary.uptimeFraction)
        assertEquals(0.0, summary.coverageFraction, 0.0)
        val rows = csvRows(StringWriter().also { HeartbeatSlaReport.write(it, CSV, slaData(history(listOf(at(10)), 0, 100))) }.toString())
        assertEquals(listOf("", "", "0", "Server 4"), rows.single().let { listOf(it["sla_percent"], it["estimated_nominal_interval_seconds"], it["coverage_percent"], it["server_name"]) })
    }

    @Test
    fun `SLA CSV writes one row per missing period, or one summary row, and HTML lists the totals`() {
        val gapped = slaData(history(listOf(at(0), at(60, DOWN), at(120)), -30, 240))
        val out = StringWriter()
        val summary = HeartbeatSlaReport.write(out, CSV, gapped)
        assertEquals(HeartbeatSlaReport.calculate(gapped.history), summary)
        val rows = csvRows(out.toString())
        assertEquals(listOf("2023-12-31T23:59:30Z", "2024-01-01T00:03:00Z"), rows.map { it["missing_period_start_utc"] })
        assertEquals(listOf("2024-01-01T00:00:00Z", "2024-01-01T00:04:00Z"), rows.map { it["missing_period_end_utc"] })
        assertEquals(
            listOf("60", "120", "60", "90", "66.667", "66.667"),
            rows[0].let { r -> listOf("estimated_nominal_interval_seconds", "up_seconds", "down_seconds", "missing_seconds", "coverage_percent", "sla_percent").map { r[it] } },
        )
        assertEquals(HeartbeatSlaReport.CALCULATION_METHOD, rows[1]["calculation_method"])

        val full = StringWriter().also { HeartbeatSlaReport.write(it, CSV, slaData(history(listOf(at(0), at(60), at(120)), 0, 120))) }
        val fullRow = csvRows(full.toString()).single()
        assertEquals(listOf("100", "100", ""), listOf(fullRow["sla_percent"], fullRow["coverage_percent"], fullRow["missing_period_start_utc"]))

        val html = StringWriter().also { HeartbeatSlaReport.write(it, HTML, gapped) }.toString()
        assertTrue(html.contains("<tr><td>Up</td><td>120</td><td>Yes</td></tr>"))
        assertTrue(html.contains("<tr><td>Missing</td><td>90</td><td>No</td></tr>"))
        assertTrue(html.contains("<tr><td>2024-01-01T00:03:00Z</td><td>2024-01-01T00:04:00Z</td></tr>"))
        assertTrue(html.contains("<dt>SLA percent</dt><dd>66.667</dd>"))
    }
}
