/*
 * Pins how statusTileData reduces a FleetSnapshot to one tile state with counts. The builders
 * below make per-server snapshots and sum their counts into the fleet total, so each test only has
 * to name servers. Together the tests fix the order of precedence: missing or locked data first,
 * then urgent monitors, offline servers, stale servers, maintenance, and clear last.
 */
package dev.telvatia.ursa.ui.tile

import dev.telvatia.ursa.data.model.FleetCounts
import dev.telvatia.ursa.data.model.FleetFreshness.FRESH
import dev.telvatia.ursa.data.model.FleetFreshness.STALE
import dev.telvatia.ursa.data.model.FleetServerAvailability.AVAILABLE
import dev.telvatia.ursa.data.model.FleetServerAvailability.UNREACHABLE
import dev.telvatia.ursa.data.model.FleetServerSnapshot
import dev.telvatia.ursa.data.model.FleetSnapshot
import org.junit.Assert.assertEquals
import org.junit.Test

class StatusTileDataTest {
    /**
     * Servers are fresh and available unless a test says otherwise.
     */
    private fun server(url: String, counts: FleetCounts?, fresh: Boolean = true, available: Boolean = true) =
        FleetServerSnapshot(url, counts, if (fresh) FRESH else STALE, if (available) AVAILABLE else UNREACHABLE)

    private fun fleet(vararg servers: FleetServerSnapshot) = FleetSnapshot(
        isLocked = false,
        counts = servers.mapNotNull { it.counts }.fold(FleetCounts()) { a, c ->
            FleetCounts(a.up + c.up, a.down + c.down, a.pending + c.pending, a.maintenance + c.maintenance)
        },
        totalServerCount = servers.size,
        servers = servers.toList(),
    )

    @Test
    fun `missing, locked or empty snapshots give LOCKED or NO_DATA before any count`() {
        assertEquals(StatusTileData(StatusTileKind.NO_DATA), statusTileData(null))
        assertEquals(StatusTileData(StatusTileKind.LOCKED), statusTileData(FleetSnapshot(true, null, 0, emptyList())))
        // A snapshot with no servers gives NO_DATA even though its counts show a DOWN monitor, so
        // the server list, not the totals, decides whether there is data.
        assertEquals(StatusTileData(StatusTileKind.NO_DATA), statusTileData(FleetSnapshot(false, FleetCounts(down = 1), 0, emptyList())))
        val unreported = server("a", null)
        assertEquals(StatusTileData(StatusTileKind.NO_DATA), statusTileData(FleetSnapshot(false, null, 1, listOf(unreported))))
    }

    @Test
    fun `urgent monitors win over offline servers and count affected servers, not monitors`() {
        val data = statusTileData(
            fleet(
                server("m", FleetCounts(maintenance = 1)),
                server("off", null, available = false),
                server("a", FleetCounts(down = 2)),
                server("b", FleetCounts(pending = 1), fresh = false),
            ),
        )
        // 3 is the 2 DOWN plus 1 PENDING monitors, and 2 is the servers holding them (a and b);
        // the three 1s match the one offline server, one stale server and one maintenance monitor,
        // and the target is "a", which holds the DOWN monitors.
        assertEquals(StatusTileData(StatusTileKind.URGENT, 3, 2, 1, 1, 1, "a"), data)
    }

    @Test
    fun `without urgent monitors offline beats stale, stale beats maintenance, else clear`() {
        val maintenance = server("m", FleetCounts(up = 1, maintenance = 2))
        val stale = server("s", FleetCounts(up = 1), fresh = false)
        val offline = server("o", FleetCounts(up = 1), available = false)
        // OFFLINE wins even though a stale server and maintenance are also present.
        assertEquals(StatusTileKind.OFFLINE, statusTileData(fleet(maintenance, stale, offline)).kind)
        assertEquals(StatusTileKind.STALE, statusTileData(fleet(maintenance, stale)).kind)
        // The maintenance count is the 2 monitors on server m, which also becomes the target.
        assertEquals(StatusTileData(StatusTileKind.MAINTENANCE, maintenanceMonitors = 2, targetServerUrl = "m"), statusTileData(fleet(maintenance)))
        // Only UP monitors on a fresh, reachable server give CLEAR with every count at its
        // default.
        assertEquals(StatusTileData(StatusTileKind.CLEAR), statusTileData(fleet(server("u", FleetCounts(up = 4)))))
    }
}
