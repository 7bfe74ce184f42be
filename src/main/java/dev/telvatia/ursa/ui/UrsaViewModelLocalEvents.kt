package dev.telvatia.ursa.ui

import dev.telvatia.ursa.core.storage.LocalEvent

/** Local events that belong to [serverUrl]'s timeline, plus those bound to no server. */
fun UrsaViewModel.localEvents(events: List<LocalEvent>, serverUrl: String): List<LocalEvent> =
    events.filter { it.serverUrl == null || it.serverUrl == serverUrl }
