package dev.telvatia.ursa.ui.monitors

import dev.telvatia.ursa.data.model.Monitor

/** Top-level selector lambda extracted for lazy item identity. */
internal val MonitorIdSelector: (Monitor) -> Int = { it.id }
