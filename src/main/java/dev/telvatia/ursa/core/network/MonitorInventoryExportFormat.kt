/*
 * Chooses the inventory file type: extension goes into the file name, and mimeType describes the
 * created document.
 */
package dev.telvatia.ursa.core.network

enum class MonitorInventoryExportFormat(
    val extension: String,
    val mimeType: String,
) {
    /**
     * extension is the file name suffix, without the dot; mimeType is what the document picker
     * is asked to create.
     */
    CSV(extension = "csv", mimeType = "text/csv"),
    HTML(extension = "html", mimeType = "text/html"),
}
