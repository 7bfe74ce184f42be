/*
 * Renders one monitor's heartbeat history as CSV or HTML into a caller-supplied Writer, and builds
 * a matching file name. write picks the renderer by format and returns a summary of row count and
 * truncation. Both renderers take each row's cells from values, whose order must stay aligned with
 * COLUMNS. The HTML output also prints a metadata list and a truncation warning. Every data value
 * passes through safeText before CSV quoting or HTML escaping.
 */
package dev.telvatia.ursa.core.network

import dev.telvatia.ursa.data.model.Heartbeat
import java.io.Writer
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

object HeartbeatHistoryExport {
    /**
     * The cap is applied after trimming, so CSV quoting or HTML escaping can still make the
     * written cell longer than this.
     */
    private const val MAX_FIELD_CHARS = 512

    /**
     * Cc covers line breaks and tabs, and Cf covers invisible format characters. Replacing them
     * with spaces keeps each CSV record on one line.
     */
    private val unsafeControl = Regex("[\\p{Cc}\\p{Cf}]")
    private val repeatedWhitespace = Regex("\\s+")
    /**
     * The UTC zone is required because an Instant has no calendar fields of its own, so formatting
     * it with this pattern would otherwise fail.
     */
    private val fileTimestamp: DateTimeFormatter =
        DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss'Z'").withZone(ZoneOffset.UTC)

    /**
     * The header order fixes the cell order that values must produce. The first twelve columns
     * repeat per-export metadata on every row, so each row stands on its own.
     */
    private val COLUMNS: List<String> = listOf(
        "server_name",
        "server_scope",
        "monitor_id",
        "monitor_name",
        "captured_at_utc",
        "requested_start_utc",
        "requested_end_utc",
        "observed_start_utc",
        "observed_end_utc",
        "timezone",
        "history_truncated",
        "malformed_source_rows_excluded",
        "timestamp_utc",
        "status_code",
        "status",
        "ping_ms",
        "important",
    )

    fun fileName(
        format: HeartbeatHistoryExportFormat,
        monitorId: Int,
        capturedAtMillis: Long,
    ): String {
        // The stamp is always in UTC, whatever the device zone. For example, monitor 7 exported as
        // CSV gives ursa-heartbeat-history-7-<yyyyMMdd-HHmmss>Z.csv.
        val stamp = fileTimestamp.format(Instant.ofEpochMilli(capturedAtMillis))
        return "ursa-heartbeat-history-${monitorId}-${stamp}.${format.extension}"
    }

    fun write(
        writer: Writer,
        format: HeartbeatHistoryExportFormat,
        data: HeartbeatHistoryExportData,
    ): HeartbeatHistoryExportSummary {
        // This only writes to the writer; flushing and closing it stay with the caller.
        when (format) {
            HeartbeatHistoryExportFormat.CSV -> writeCsv(writer, data)
            HeartbeatHistoryExportFormat.HTML -> writeHtml(writer, data)
        }
        // rowCount counts heartbeat rows only, not the CSV header line.
        return HeartbeatHistoryExportSummary(
            rowCount = data.history.beats.size,
            truncated = data.history.truncated,
        )
    }

    private fun writeCsv(writer: Writer, data: HeartbeatHistoryExportData) {
        // Header names are fixed constants, so they are written without quotes.
        writer.append(COLUMNS.joinToString(",")).append('\n')
        // safeText has already turned newlines and carriage returns into spaces, so each beat
        // produces exactly one output line.
        data.history.beats.forEach { beat ->
            writer.append(values(data, beat).joinToString(",") { csvCell(it) }).append('\n')
        }
    }

    private fun writeHtml(writer: Writer, data: HeartbeatHistoryExportData) {
        val history = data.history
        writer.append("<!doctype html>").append('\n')
        writer.append("<html lang=\"en\"><head><meta charset=\"utf-8\">").append('\n')
        writer.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">").append('\n')
        writer.append("<title>URSA heartbeat history</title>").append('\n')
        writer.append("<style>body{font-family:system-ui,sans-serif;max-width:96rem;margin:auto;padding:1rem}table{border-collapse:collapse;width:100%}caption{text-align:left;margin:.5rem 0}th,td{border:1px solid #888;padding:.4rem;text-align:left;vertical-align:top}thead{background:#eee}@media(prefers-color-scheme:dark){body{background:#111;color:#eee}thead{background:#292929}th,td{border-color:#666}}</style>").append('\n')
        writer.append("</head><body><main><h1>Heartbeat history</h1>").append('\n')
        writer.append("<dl>").append('\n')
        // These metadata values bypass values, but htmlText still applies safeText before escaping
        // them.
        metadata(data).forEach { (key, value) ->
            writer.append("<dt>${htmlText(key)}</dt><dd>${htmlText(value)}</dd>").append('\n')
        }
        writer.append("</dl>").append('\n')
        // The warning appears only for truncated results, and the limit figure it quotes comes
        // from HeartbeatHistoryRange.
        if (history.truncated) {
            writer.append(
                "<p><strong>Warning:</strong> The retained result reached " +
                    "URSA's ${HeartbeatHistoryRange.MAX_RESULT_ROWS}-row safety limit.</p>",
            ).append('\n')
        }
        writer.append(
            "<table><caption>Observed heartbeat rows in timestamp order</caption>" +
                "<thead><tr>",
        ).append('\n')
        COLUMNS.forEach { column ->
            writer.append("<th scope=\"col\">${htmlText(column)}</th>")
        }
        writer.append("</tr></thead><tbody>").append('\n')
        // Cells come from the same values list as the CSV rows, so each td lines up under its
        // COLUMNS header.
        history.beats.forEach { beat ->
            writer.append("<tr>")
            values(data, beat).forEach { value ->
                writer.append("<td>${htmlText(value)}</td>")
            }
            writer.append("</tr>").append('\n')
        }
        writer.append("</tbody></table></main></body></html>").append('\n')
    }

    private fun metadata(data: HeartbeatHistoryExportData): List<Pair<String, String>> {
        val history = data.history
        val serverLabel = credentialFreeServerLabel(data.serverName, data.serverScope)
        // When the history reports no observed bounds, the observed start and end show as empty
        // text.
        return listOf(
            "Server" to serverLabel,
            "Server scope" to data.serverScope,
            "Monitor ID" to data.monitorId.toString(),
            "Monitor" to data.monitorName,
            "Captured UTC" to instant(data.capturedAtMillis),
            "Requested start UTC" to instant(history.range.startMillis),
            "Requested end UTC" to instant(history.range.endMillis),
            "Observed start UTC" to history.observedStartMillis?.let(::instant).orEmpty(),
            "Observed end UTC" to history.observedEndMillis?.let(::instant).orEmpty(),
            "Timezone" to "UTC",
            "Rows" to history.beats.size.toString(),
            "Truncated" to history.truncated.toString(),
            "Malformed source rows excluded" to history.malformedRows.toString(),
        )
    }

    private fun values(
        data: HeartbeatHistoryExportData,
        beat: Heartbeat,
    ): List<String> {
        val history = data.history
        val serverLabel = credentialFreeServerLabel(data.serverName, data.serverScope)
        // A beat whose time converts to null gets an empty timestamp cell, and a null ping gets an
        // empty ping cell, so the row is still written.
        return listOf(
            serverLabel,
            data.serverScope,
            data.monitorId.toString(),
            data.monitorName,
            instant(data.capturedAtMillis),
            instant(history.range.startMillis),
            instant(history.range.endMillis),
            history.observedStartMillis?.let(::instant).orEmpty(),
            history.observedEndMillis?.let(::instant).orEmpty(),
            "UTC",
            history.truncated.toString(),
            history.malformedRows.toString(),
            kumaHeartbeatUtcMillisOrNull(beat.time)?.let(::instant).orEmpty(),
            beat.status.code.toString(),
            beat.status.name.lowercase(),
            beat.ping?.toString().orEmpty(),
            beat.important.toString(),
        ).map { safeText(it) }
    }

    /**
     * Instant.toString gives ISO-8601 in UTC ending in Z, which matches the fixed "UTC" timezone
     * column.
     */
    private fun instant(millis: Long): String = Instant.ofEpochMilli(millis).toString()

    // Strips control/format characters, collapses whitespace and caps the field length.
    internal fun safeText(value: String): String =
        value
            .replace(unsafeControl, " ")
            .replace(repeatedWhitespace, " ")
            .trim()
            .take(MAX_FIELD_CHARS)

    private val CSV_FORMULA_PREFIXES = setOf('=', '+', '-', '@')

    // Quotes the cell and prefixes an apostrophe so spreadsheets don't evaluate it as a formula.
    internal fun csvCell(value: String): String {
        // For example, =SUM(A1) becomes '=SUM(A1). An empty value has no first character, so it is
        // left unprefixed.
        val prefixed = if (value.firstOrNull() in CSV_FORMULA_PREFIXES) "'$value" else value
        // Each inner quote is doubled, so a"b is written as "a""b".
        return "\"${prefixed.replace("\"", "\"\"")}\""
    }

    /**
     * Ampersands are escaped first so that the entities added by the later replacements are not
     * escaped a second time.
     */
    internal fun htmlText(value: String): String =
        safeText(value)
            .replace("&", "&amp;")
            .replace("<", "&lt;")
            .replace(">", "&gt;")
            .replace("\"", "&quot;")
            .replace("'", "&#39;")
}
