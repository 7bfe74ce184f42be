/*
 * Turns a fleet snapshot into status tile state: a missing, locked, serverless or count-less
 * snapshot yields a bare LOCKED or NO_DATA state, otherwise fleet totals and per-server tallies
 * are gathered and one kind is chosen by fixed precedence. The private urgentCount extension
 * drives both the affected-server count and the target choice.
 */
@file:JvmName("StatusTileDataKt")

package dev.telvatia.ursa.ui.tile

import dev.telvatia.ursa.data.model.FleetFreshness
import dev.telvatia.ursa.data.model.FleetServerAvailability
import dev.telvatia.ursa.data.model.FleetServerSnapshot
import dev.telvatia.ursa.data.model.FleetSnapshot

internal fun statusTileData(snapshot: FleetSnapshot?): StatusTileData {
    if (snapshot == null) return StatusTileData(StatusTileKind.NO_DATA)
    // Checked before counts, so a locked snapshot never exposes monitor numbers.
    if (snapshot.isLocked) return StatusTileData(StatusTileKind.LOCKED)
    val counts = snapshot.counts
    if (snapshot.totalServerCount == 0 || counts == null) {
        return StatusTileData(StatusTileKind.NO_DATA)
    }

    // For example, 2 down plus 1 pending gives 3 urgent monitors.
    val urgent = counts.down + counts.pending
    val maintenance = counts.maintenance
    val affectedServers = snapshot.servers.count { it.urgentCount > 0 }
    val staleServers = snapshot.servers.count { it.freshness == FleetFreshness.STALE }
    val unavailableServers = snapshot.servers.count {
        it.availability != FleetServerAvailability.AVAILABLE
    }
    // Prefer a server with urgent monitors, otherwise one in maintenance.
    val target = snapshot.servers.firstOrNull { it.urgentCount > 0 }
        ?: snapshot.servers.firstOrNull { (it.counts?.maintenance ?: 0) > 0 }

    // The first true branch wins, so 1 pending monitor plus a stale server still yields URGENT.
    val kind = when {
        urgent > 0 -> StatusTileKind.URGENT
        unavailableServers > 0 -> StatusTileKind.OFFLINE
        staleServers > 0 -> StatusTileKind.STALE
        maintenance > 0 -> StatusTileKind.MAINTENANCE
        else -> StatusTileKind.CLEAR
    }
    return StatusTileData(
        kind = kind,
        urgentMonitors = urgent,
        affectedServers = affectedServers,
        maintenanceMonitors = maintenance,
        staleServers = staleServers,
        unavailableServers = unavailableServers,
        targetServerUrl = target?.serverUrl,
    )
}

/**
 * A server without counts adds zero, so it is never affected or targeted.
 */
private val FleetServerSnapshot.urgentCount: Int
    get() = (counts?.down ?: 0) + (counts?.pending ?: 0)
