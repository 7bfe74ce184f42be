/*
 * Pairs a name with a monitor view filter so the view can be saved.
 */
package dev.telvatia.ursa.ui.monitors

import kotlinx.serialization.Serializable

/**
 * Serializing this class needs a serializer for MonitorViewFilter as well.
 */
@Serializable
data class SavedMonitorView(
    val name: String,
    val filter: MonitorViewFilter,
)
