package dev.telvatia.ursa.ui.tile

/** Tile state in priority order: urgency, then connection health, then routine. */
internal enum class StatusTileKind {
    /**
     * LOCKED and NO_DATA are returned before any counts are read.
     */
    LOCKED,
    NO_DATA,
    URGENT,
    OFFLINE,
    STALE,
    MAINTENANCE,
    CLEAR,
}
