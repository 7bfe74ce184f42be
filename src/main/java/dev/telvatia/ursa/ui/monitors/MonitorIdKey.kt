package dev.telvatia.ursa.ui.monitors

import dev.telvatia.ursa.data.model.Monitor

/** Lazy-key selector for a [Monitor]. */
internal val MonitorIdKey: (Monitor) -> Int = { it.id }
