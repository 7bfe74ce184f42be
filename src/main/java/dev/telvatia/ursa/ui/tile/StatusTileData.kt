package dev.telvatia.ursa.ui.tile

/**
 * Minimal state for the status tile: its kind, the counts behind it and the
 * server to open.
 */
internal data class StatusTileData(
    val kind: StatusTileKind,
    val urgentMonitors: Int = 0,
    val affectedServers: Int = 0,
    val maintenanceMonitors: Int = 0,
    val staleServers: Int = 0,
    val unavailableServers: Int = 0,
    val targetServerUrl: String? = null,
)
