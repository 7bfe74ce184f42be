/*
 * Computes a time-weighted availability summary from a monitor's heartbeat history and renders it
 * as a CSV or HTML report. calculate keeps only parseable, in-range, distinct heartbeats and
 * estimates the check interval from their median gap. It then credits each beat's status with the
 * time until the next timely beat, and records uncovered stretches as missing periods. write runs
 * calculate once and hands that summary to the chosen writer. Both writers pass every text value
 * through safeText before format-specific quoting or escaping.
 */
package dev.telvatia.ursa.core.network

import dev.telvatia.ursa.data.model.MonitorStatus
import java.io.IOException
import java.io.Writer
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Locale

object HeartbeatSlaReport {
    /**
     * Emitted verbatim in every CSV row and in the HTML metadata, so editing it changes exported
     * reports.
     */
    const val CALCULATION_METHOD =
        "Time-weighted observed intervals; maintenance and pending excluded; missing periods never count as uptime."

    /**
     * Beats whose time cannot be parsed are dropped, as are beats outside the inclusive range. For
     * duplicate timestamps distinctBy keeps the first beat in source order, and the rest are
     * sorted ascending. For an even number of gaps the lower median is taken: gaps of 30, 30, 60
     * and 90 seconds give index 3 / 2 = 1, so 30 seconds.
     */
    fun calculate(history: HeartbeatHistoryResult): HeartbeatSlaSummary {
        val range = history.range
        val beats = history.beats
            .mapNotNull { beat -> kumaHeartbeatUtcMillisOrNull(beat.time)?.let { it to beat } }
            .filter { it.first in range.startMillis..range.endMillis }
            .distinctBy { it.first }
            .sortedBy { it.first }
        // The median positive gap between consecutive heartbeats estimates the check interval.
        val nominalMillis = beats.zipWithNext { left, right -> right.first - left.first }
            .filter { it > 0L }
            .sorted()
            .let { positiveIntervals -> if (positiveIntervals.isEmpty()) null else positiveIntervals[(positiveIntervals.size - 1) / 2] }
        // Timestamps are distinct, so every gap is positive and this happens only with fewer than
        // two beats. The whole range is then reported as one missing period with no interval
        // estimate.
        if (nominalMillis == null) {
            return HeartbeatSlaSummary(
                range.endMillis - range.startMillis,
                null,
                0L,
                0L,
                0L,
                0L,
                range.endMillis - range.startMillis,
                listOf(SlaMissingPeriod(range.startMillis, range.endMillis)),
            )
        }

        var up = 0L
        var down = 0L
        var maintenance = 0L
        var pending = 0L
        // End of the time already credited to a status; the next gap starts here and nothing
        // before it is counted twice.
        var accountedStart = range.startMillis
        // Empty periods are filtered out afterwards, and adjacent or overlapping ones are merged
        // by coalesceMissing.
        val missingPeriods = buildList {
            beats.forEachIndexed { index, (heartbeatMillis, beat) ->
                if (heartbeatMillis >= range.endMillis) return@forEachIndexed
                // Time between the previous credit end and this beat had no covering heartbeat.
                if (accountedStart < heartbeatMillis) add(SlaMissingPeriod(accountedStart, heartbeatMillis))
                // The next beat extends this one's status only if it arrives within twice the
                // nominal interval. With a 60 s interval, a following beat 100 s later credits the
                // full 100 s. One 300 s later credits only 60 s, and the next iteration records
                // the remaining 240 s as missing.
                val nextMillis = beats.getOrNull(index + 1)?.first
                    ?.takeIf { it - heartbeatMillis <= nominalMillis * TIMELY_CHECK_MULTIPLIER }
                val nominalEnd = minOf(range.endMillis, nextMillis ?: (heartbeatMillis + nominalMillis))
                // Clamped so a start beyond the nominal end never subtracts time.
                val duration = (nominalEnd - maxOf(heartbeatMillis, accountedStart, range.startMillis)).coerceAtLeast(0L)
                when (beat.status) {
                    MonitorStatus.UP -> up += duration
                    MonitorStatus.DOWN -> down += duration
                    MonitorStatus.MAINTENANCE -> maintenance += duration
                    MonitorStatus.PENDING -> pending += duration
                }
                // maxOf keeps the credited frontier from moving backwards.
                accountedStart = maxOf(accountedStart, nominalEnd)
            }
            // Trailing stretch after the last credited beat up to the range end.
            if (accountedStart < range.endMillis) add(SlaMissingPeriod(accountedStart, range.endMillis))
        }.filter { it.endMillis > it.startMillis }.coalesceMissing()

        // Whatever part of the range no status claimed, clamped so rounding or overlap never
        // yields a negative value.
        val missing = (range.endMillis - range.startMillis - up - down - maintenance - pending).coerceAtLeast(0L)
        return HeartbeatSlaSummary(
            range.endMillis - range.startMillis,
            nominalMillis,
            up,
            down,
            maintenance,
            pending,
            missing,
            missingPeriods,
        )
    }

    /**
     * Writes a credential-free CSV or HTML SLA report and returns the same summary used in the output.
     */
    @Throws(IOException::class)
    fun write(writer: Writer, format: HeartbeatHistoryExportFormat, data: HeartbeatSlaReportData): HeartbeatSlaSummary {
        // Calculating once here guarantees the file content and the returned summary agree.
        val summary = calculate(data.history)
        when (format) {
            HeartbeatHistoryExportFormat.CSV -> writeCsv(writer, data, summary)
            HeartbeatHistoryExportFormat.HTML -> writeHtml(writer, data, summary)
        }
        return summary
    }

    /**
     * Uses a UTC timestamp pattern with a literal Z, so names for the same monitor and format sort
     * by capture time.
     */
    fun fileName(format: HeartbeatHistoryExportFormat, monitorId: Int, capturedAtMillis: Long): String =
        "ursa-sla-report-$monitorId-${fileTimestamp.format(Instant.ofEpochMilli(capturedAtMillis))}.${format.extension}"

    // Column order matches the order of values().
    private val COLUMNS = listOf(
        "server_name", "server_scope",
        "monitor_id", "monitor_name", "captured_at_utc", "requested_start_utc", "requested_end_utc",
        "observed_start_utc", "observed_end_utc", "timezone", "source_rows", "source_truncated",
        "malformed_source_rows_excluded", "estimated_nominal_interval_seconds", "up_seconds", "down_seconds",
        "maintenance_seconds", "pending_seconds", "missing_seconds", "coverage_percent", "sla_percent",
        "calculation_method", "missing_period_start_utc", "missing_period_end_utc",
    )

    /**
     * Summary columns repeat on every row, one row per missing period. With no missing periods a
     * single row is written with empty period columns.
     */
    @Throws(IOException::class)
    private fun writeCsv(writer: Writer, data: HeartbeatSlaReportData, summary: HeartbeatSlaSummary) {
        writer.append(COLUMNS.joinToString(",")).append('\n')
        val rows = summary.missingPeriods.ifEmpty { listOf<SlaMissingPeriod?>(null) }
        rows.forEach { missingPeriod ->
            writer.append(values(data, summary, missingPeriod).joinToString(",", transform = ::csvCell)).append('\n')
        }
    }

    /**
     * Metadata values go through htmlText. Category labels and durations are fixed strings or
     * numbers, and missing-period instants come from Instant.toString, so those are written
     * unescaped.
     */
    @Throws(IOException::class)
    private fun writeHtml(writer: Writer, data: HeartbeatSlaReportData, summary: HeartbeatSlaSummary) {
        writer.append("<!doctype html>").append('\n')
        writer.append("<html lang=\"en\"><head><meta charset=\"utf-8\">").append('\n')
        writer.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">").append('\n')
        writer.append("<title>URSA SLA report</title>").append('\n')
        writer.append("<style>body{font-family:system-ui,sans-serif;max-width:72rem;margin:auto;padding:1rem}")
            .append("table{border-collapse:collapse;width:100%;margin:1rem 0}")
            .append("caption{text-align:left;margin:.5rem 0}th,td{border:1px solid #888;padding:.4rem;text-align:left;vertical-align:top}")
            .append("thead{background:#eee}@media(prefers-color-scheme:dark){body{background:#111;color:#eee}thead{background:#292929}th,td{border-color:#666}}")
            .append("</style>").append('\n')
        writer.append("</head><body><main><h1>SLA report</h1><dl>").append('\n')
        metadata(data, summary).forEach { (label, value) ->
            writer.append("<dt>${htmlText(label)}</dt><dd>${htmlText(value)}</dd>").append('\n')
        }
        writer.append("</dl>").append('\n')
        writer.append("<table><caption>Coverage-aware duration totals</caption><thead><tr><th scope=\"col\">Category</th><th scope=\"col\">Duration seconds</th><th scope=\"col\">Included in SLA</th></tr></thead><tbody>").append('\n')
        listOf(
            Triple("Up", summary.upMillis, "Yes"),
            Triple("Down", summary.downMillis, "Yes"),
            Triple("Maintenance", summary.maintenanceMillis, "No"),
            Triple("Pending", summary.pendingMillis, "No"),
            Triple("Missing", summary.missingMillis, "No"),
        ).forEach { (label, millis, included) ->
            writer.append("<tr><td>$label</td><td>${millis / 1000L}</td><td>$included</td></tr>").append('\n')
        }
        writer.append("</tbody></table>").append('\n')
        writer.append("<table><caption>Missing periods excluded from SLA</caption><thead><tr><th scope=\"col\">Start UTC</th><th scope=\"col\">End UTC</th></tr></thead><tbody>").append('\n')
        summary.missingPeriods.forEach { missing ->
            writer.append("<tr><td>${instant(missing.startMillis)}</td><td>${instant(missing.endMillis)}</td></tr>").append('\n')
        }
        writer.append("</tbody></table></main></body></html>").append('\n')
    }

    /**
     * Must stay in the same order and count as COLUMNS, with the two period columns last. Every
     * cell is sanitised before csvCell quotes it.
     */
    private fun values(data: HeartbeatSlaReportData, summary: HeartbeatSlaSummary, missingPeriod: SlaMissingPeriod?): List<String> {
        return listOf(
            credentialFreeServerLabel(data.serverName, data.serverScope),
            data.serverScope,
            data.monitorId.toString(),
            data.monitorName,
            instant(data.capturedAtMillis),
            instant(data.history.range.startMillis),
            instant(data.history.range.endMillis),
            data.history.observedStartMillis?.let(::instant).orEmpty(),
            data.history.observedEndMillis?.let(::instant).orEmpty(),
            "UTC",
            data.history.beats.size.toString(),
            data.history.truncated.toString(),
            data.history.malformedRows.toString(),
            summary.nominalIntervalMillis?.let { (it / 1000L).toString() }.orEmpty(),
            (summary.upMillis / 1000L).toString(),
            (summary.downMillis / 1000L).toString(),
            (summary.maintenanceMillis / 1000L).toString(),
            (summary.pendingMillis / 1000L).toString(),
            (summary.missingMillis / 1000L).toString(),
            percent(summary.coverageFraction),
            summary.uptimeFraction?.let(::percent).orEmpty(),
            CALCULATION_METHOD,
            missingPeriod?.let { instant(it.startMillis) }.orEmpty(),
            missingPeriod?.let { instant(it.endMillis) }.orEmpty(),
        ).map(::safeText)
    }

    /**
     * Same fields as the CSV summary columns minus the per-status durations and period bounds,
     * which the HTML renders in its own tables.
     */
    private fun metadata(data: HeartbeatSlaReportData, summary: HeartbeatSlaSummary): List<Pair<String, String>> =
        listOf(
            "Server" to credentialFreeServerLabel(data.serverName, data.serverScope),
            "Server scope" to data.serverScope,
            "Monitor ID" to data.monitorId.toString(),
            "Monitor" to data.monitorName,
            "Captured UTC" to instant(data.capturedAtMillis),
            "Requested start UTC" to instant(data.history.range.startMillis),
            "Requested end UTC" to instant(data.history.range.endMillis),
            "Observed start UTC" to data.history.observedStartMillis?.let(::instant).orEmpty(),
            "Observed end UTC" to data.history.observedEndMillis?.let(::instant).orEmpty(),
            "Timezone" to "UTC",
            "Source rows" to data.history.beats.size.toString(),
            "Source truncated" to data.history.truncated.toString(),
            "Malformed source rows excluded" to data.history.malformedRows.toString(),
            "Estimated nominal interval seconds" to summary.nominalIntervalMillis?.let { (it / 1000L).toString() }.orEmpty(),
            "Coverage percent" to percent(summary.coverageFraction),
            "SLA percent" to summary.uptimeFraction?.let(::percent).orEmpty(),
            "Calculation method" to CALCULATION_METHOD,
        )

    /**
     * Expects periods sorted by start. A period starting exactly where the last ended is merged,
     * because only a strictly later start opens a new one. For example, 0–60 and 60–120 become
     * 0–120.
     */
    private fun List<SlaMissingPeriod>.coalesceMissing(): List<SlaMissingPeriod> =
        fold(mutableListOf<SlaMissingPeriod>()) { periods, missing ->
            val last = periods.lastOrNull()
            if (last == null || missing.startMillis > last.endMillis) periods.add(missing)
            else periods[periods.lastIndex] = last.copy(endMillis = maxOf(last.endMillis, missing.endMillis))
            periods
        }

    /**
     * Locale.ROOT forces a dot separator. Trailing zeros and a bare dot are removed, so 1.0 gives
     * "100.000", then "100.", then "100", while 0.99875 gives "99.875".
     */
    private fun percent(fraction: Double): String =
        String.format(Locale.ROOT, "%.3f", fraction * 100.0).trimEnd('0').trimEnd('.')

    /**
     * ISO-8601 in UTC with a trailing Z, for example the form produced by Instant.toString.
     */
    private fun instant(millis: Long): String = Instant.ofEpochMilli(millis).toString()

    /**
     * Control and format characters, including line breaks, become spaces, so a value cannot split
     * a CSV row. Whitespace runs are then collapsed, the result trimmed and capped at
     * MAX_FIELD_CHARS.
     */
    private fun safeText(value: String): String = value.replace(UNSAFE_CHARS, " ")
        .replace(WHITESPACE, " ").trim().take(MAX_FIELD_CHARS)

    // Quotes a CSV cell and defuses values a spreadsheet would treat as a formula.
    private fun csvCell(value: String): String =
        "\"" + (if (value.firstOrNull() in CSV_FORMULA_PREFIXES) "'$value" else value).replace("\"", "\"\"") + "\""

    /**
     * The ampersand is replaced first so the entities added by the later replacements are not
     * escaped again.
     */
    private fun htmlText(value: String): String = safeText(value)
        .replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        .replace("\"", "&quot;").replace("'", "&#39;")

    private const val MAX_FIELD_CHARS = 512
    /**
     * Gap tolerance used in calculate: a following beat within this many nominal intervals counts
     * as timely.
     */
    private const val TIMELY_CHECK_MULTIPLIER = 2L
    /**
     * Cc covers control characters such as newlines and tabs; Cf covers invisible format
     * characters.
     */
    private val UNSAFE_CHARS = Regex("[\\p{Cc}\\p{Cf}]")
    private val WHITESPACE = Regex("\\s+")
    private val fileTimestamp = DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss'Z'").withZone(ZoneOffset.UTC)
    /**
     * A cell starting with any of these gets a leading apostrophe inside its quotes.
     */
    private val CSV_FORMULA_PREFIXES = setOf('=', '+', '-', '@')
}
