/*
 * Export formats, each giving the file extension and MIME type for its output.
 */
package dev.telvatia.ursa.core.network

enum class HeartbeatHistoryExportFormat(
    val extension: String,
    val mimeType: String,
) {
    CSV(extension = "csv", mimeType = "text/csv"),
    HTML(extension = "html", mimeType = "text/html"),
}
