package dev.telvatia.ursa.ui

import dev.telvatia.ursa.core.storage.IncidentNote

/** Incident notes recorded against [serverUrl]. */
fun UrsaViewModel.incidentNotes(notes: List<IncidentNote>, serverUrl: String): List<IncidentNote> =
    notes.filter { it.serverUrl == serverUrl }
