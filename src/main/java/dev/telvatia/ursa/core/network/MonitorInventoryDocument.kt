/*
 * Carries exported inventory text with its file name, MIME type, row count and truncation flag.
 */
package dev.telvatia.ursa.core.network

data class MonitorInventoryDocument(
    val content: String,
    val fileName: String,
    val mimeType: String,
    val rowCount: Int,
    val truncated: Boolean,
)
