/*
 * Renders one row of a lazy list of fleet incidents by index. It takes the incident at that index,
 * looks up its note using the monitor id and start time as the key, and wraps the incident card in
 * a pressable card that reports clicks back through the callback.
 */
package dev.telvatia.ursa.ui.monitors

import android.content.Context

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import dev.telvatia.ursa.core.storage.IncidentNote
import dev.telvatia.ursa.ui.components.UrsaPressableCard

/**
 * Implements the composable function type (LazyItemScope, Int) -> Unit, so an instance can be
 * passed wherever an indexed lazy item content lambda is expected.
 */
private class FleetIncidentItemContent(
    private val items: List<FleetIncident>,
    private val onIncidentClick: (FleetIncident) -> Unit,
    private val noteByIncident: Map<Pair<Int, String>, IncidentNote>,
    private val nowMillis: MutableLongState,
    private val notesEnabled: Boolean,
    private val context: Context,
    private val serverUrl: String?,
    private val editingIncident: MutableState<FleetIncident?>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The index must lie within items, or the lookup throws.
        val incident = items[index]
        // An incident with no start time never gets a note, because the key needs both the monitor
        // id and the start time.
        val existingNote =
            incident.startedAt?.let { startedAt ->
                noteByIncident[incident.monitorId to startedAt]
            }
        UrsaPressableCard(
            onClick = remember(onIncidentClick, incident) { { onIncidentClick(incident) } },
            modifier = Modifier.fillMaxWidth(),
        ) {
            // Only the note's text is passed on, and it is null when no note exists. The nowMillis
            // and editingIncident state holders are passed as objects rather than as their current
            // values.
            IncidentCardContent(
                incident = incident,
                existingNote = existingNote?.text,
                nowMillis = nowMillis,
                notesEnabled = notesEnabled,
                context = context,
                serverUrl = serverUrl,
                editingIncident = editingIncident,
            )
        }
    }
}
