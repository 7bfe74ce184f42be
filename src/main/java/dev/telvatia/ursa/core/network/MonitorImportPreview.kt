/*
 * Wraps import rows and an optional document-wide error; readyRows refilters the READY rows on
 * every access.
 */
package dev.telvatia.ursa.core.network

data class MonitorImportPreview(
    val rows: List<MonitorImportRow>,
    val documentError: String? = null,
) {
    val readyRows: List<MonitorImportRow>
        get() = rows.filter { it.status == MonitorImportStatus.READY }
}
