/*
 * Builds a downloadable inventory of one server's monitors, either CSV or HTML, in a single
 * string. create caps the rows at MAX_ROWS and builds three header values (server label, scope,
 * capture time) that every row shares. In CSV these values are repeated as the first cells of each
 * line, followed by values(). In HTML they move into a definition list, and the table shows only
 * the remaining columns. Every cell goes through HeartbeatHistoryExport's safeText, and then
 * through csvCell or htmlText.
 */
package dev.telvatia.ursa.core.network

import dev.telvatia.ursa.data.model.Monitor
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

/**
 * A list of one server's monitors and their settings, as a CSV or HTML file. It carries no
 * credentials: a monitor's URL loses its user info, query and fragment, a host its user info, and
 * the server is named through credentialFreeServerLabel.
 */
object MonitorInventoryExport {
    /**
     * Rows are cut at this count, in the order given.
     */
    const val MAX_ROWS: Int = 10_000
    /**
     * A capture at epoch millis 0 gives "19700101-000000Z" in the file name.
     */
    private val fileTimestamp: DateTimeFormatter =
        DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss'Z'").withZone(ZoneOffset.UTC)

    /** Order must match the list built in values(). */
    private val COLUMNS: List<String> = listOf(
        "server_name",
        "server_scope",
        "captured_at_utc",
        "monitor_id",
        "monitor_name",
        "type",
        "active",
        "status",
        "parent_id",
        "url",
        "hostname",
        "port",
        "interval_seconds",
        "retry_interval_seconds",
        "max_retries",
    )

    /** Monitors past MAX_ROWS are left out, in the order given, and the document says truncated. */
    fun create(
        format: MonitorInventoryExportFormat,
        monitors: List<Monitor>,
        serverName: String,
        serverScope: String,
        capturedAtMillis: Long,
    ): MonitorInventoryDocument {
        val rows = monitors.take(MAX_ROWS)
        val truncated = monitors.size > MAX_ROWS
        // Instant.toString gives ISO-8601 UTC text, for example "1970-01-01T00:00:00Z" for 0.
        val header = listOf(
            credentialFreeServerLabel(serverName, serverScope),
            serverScope,
            Instant.ofEpochMilli(capturedAtMillis).toString(),
        ).map(HeartbeatHistoryExport::safeText)
        val content = buildString {
            when (format) {
                MonitorInventoryExportFormat.CSV -> {
                    // The column names are written without csvCell; they are fixed text.
                    append(COLUMNS.joinToString(",")).append('\n')
                    rows.forEach { monitor ->
                        append((header + values(monitor)).joinToString(",") { HeartbeatHistoryExport.csvCell(it) }).append('\n')
                    }
                }
                MonitorInventoryExportFormat.HTML -> {
                    append("<!doctype html>\n<html lang=\"en\"><head><meta charset=\"utf-8\">\n")
                    append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n")
                    append("<title>URSA monitor inventory</title>\n")
                    append("<style>body{font-family:system-ui,sans-serif;max-width:96rem;margin:auto;padding:1rem}table{border-collapse:collapse;width:100%}th,td{border:1px solid #888;padding:.4rem;text-align:left;vertical-align:top}thead{background:#eee}@media(prefers-color-scheme:dark){body{background:#111;color:#eee}thead{background:#292929}th,td{border-color:#666}}</style>\n")
                    append("</head><body><main><h1>Monitor inventory</h1>\n<dl>\n")
                    // The three header values are paired with their labels in order, then the row
                    // count and the truncation flag are added.
                    listOf("Server", "Server scope", "Captured UTC").zip(header)
                        .plus(listOf("Rows" to rows.size.toString(), "Truncated" to truncated.toString()))
                        .forEach { (key, value) -> append("<dt>${HeartbeatHistoryExport.htmlText(key)}</dt><dd>${HeartbeatHistoryExport.htmlText(value)}</dd>\n") }
                    append("</dl>\n")
                    if (truncated) {
                        append("<p><strong>Warning:</strong> The server has more monitors than URSA's $MAX_ROWS-row safety limit.</p>\n")
                    }
                    append("<table><thead><tr>")
                    // Skips the three header columns, which appear in the definition list instead,
                    // so the table has twelve columns that line up with values().
                    COLUMNS.drop(header.size).forEach { append("<th scope=\"col\">${HeartbeatHistoryExport.htmlText(it)}</th>") }
                    append("</tr></thead><tbody>\n")
                    rows.forEach { monitor ->
                        append("<tr>")
                        values(monitor).forEach { append("<td>${HeartbeatHistoryExport.htmlText(it)}</td>") }
                        append("</tr>\n")
                    }
                    append("</tbody></table></main></body></html>\n")
                }
            }
        }
        // The stamp uses the same capture time as the document, so the file name and the
        // captured_at_utc cells agree.
        val stamp = fileTimestamp.format(Instant.ofEpochMilli(capturedAtMillis))
        return MonitorInventoryDocument(
            content = content,
            fileName = "ursa-monitor-inventory-$stamp.${format.extension}",
            mimeType = format.mimeType,
            rowCount = rows.size,
            truncated = truncated,
        )
    }

    /** A null value becomes an empty cell, not "null". */
    private fun values(monitor: Monitor): List<String> = listOf(
        monitor.id.toString(),
        monitor.name,
        monitor.type,
        monitor.active.toString(),
        monitor.status.name.lowercase(),
        monitor.parent?.toString().orEmpty(),
        monitor.url?.let { urlWithoutUserInfo(it.substringBefore('#').substringBefore('?')) }.orEmpty(),
        monitor.hostname?.substringAfterLast('@').orEmpty(),
        monitor.port?.toString().orEmpty(),
        monitor.interval.toString(),
        monitor.retryInterval.toString(),
        monitor.maxRetries.toString(),
    ).map(HeartbeatHistoryExport::safeText)
}
