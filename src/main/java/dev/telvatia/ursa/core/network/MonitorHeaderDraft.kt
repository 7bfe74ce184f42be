/*
 * Holds one editable header; every property has a default, so MonitorHeaderDraft() gives a blank
 * row.
 */
package dev.telvatia.ursa.core.network

data class MonitorHeaderDraft(
    val name: String = "",
    val value: String = "",
    val originalName: String? = null,
    val hasSavedValue: Boolean = false,
)
