/*
 * Tests the monitor-list rules that run before any server call: sort comparators, bulk pause and
 * resume plans, saved-view encoding, group plans and bulk-edit validation. Everything uses the
 * five fixed monitors below or plain values, so each expected list can be traced by hand.
 */
package dev.telvatia.ursa.ui.monitors

import dev.telvatia.ursa.data.model.Monitor
import dev.telvatia.ursa.data.model.MonitorStatus.DOWN
import dev.telvatia.ursa.data.model.MonitorStatus.MAINTENANCE
import dev.telvatia.ursa.data.model.MonitorStatus.PENDING
import dev.telvatia.ursa.data.model.MonitorStatus.UP
import dev.telvatia.ursa.data.repository.BulkMonitorEdit
import dev.telvatia.ursa.data.repository.MonitorGroupPlan
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class MonitorListRulesTest {
    /**
     * Five monitors chosen so every sort key splits them: names in mixed case, one inactive
     * monitor, all four statuses, and weights of 1, 5 and 9.
     */
    private val monitors = listOf(
        Monitor(1, "beta", "http", active = true, status = UP, weight = 1),
        Monitor(2, "Alpha", "http", active = false, status = DOWN, weight = 9),
        Monitor(3, "gamma", "http", active = true, status = MAINTENANCE, weight = 5),
        Monitor(4, "delta", "http", active = true, status = DOWN, weight = 1),
        Monitor(5, "Epsilon", "http", active = true, status = PENDING, weight = 1),
    )

    private fun sorted(sort: MonitorSort, favorites: Set<Int> = setOf(1, 2)) =
        monitors.sortedWith(sort.comparator(favorites)).map { it.id }

    @Test
    fun `each sort order applies its keys in turn`() {
        // SERVER puts inactive monitor 2 last despite its weight of 9; among the active ones, 3
        // (weight 5) comes before the weight-1 monitors, which keep id order.
        assertEquals(listOf(3, 1, 4, 5, 2), sorted(MonitorSort.SERVER))
        // ATTENTION ranks DOWN, PENDING, MAINTENANCE, then UP; between the two DOWN monitors the
        // favorite goes first, so making 4 the only favorite moves it ahead of 2.
        assertEquals(listOf(2, 4, 5, 3, 1), sorted(MonitorSort.ATTENTION))
        assertEquals(listOf(4, 2, 5, 3, 1), sorted(MonitorSort.ATTENTION, setOf(4)))
        // Names compare without case (Alpha, beta, delta, Epsilon, gamma); since favorites 1 and 2
        // are also the first two names, FAVORITES and NAME agree here.
        assertEquals(listOf(2, 1, 4, 5, 3), sorted(MonitorSort.FAVORITES))
        assertEquals(listOf(2, 1, 4, 5, 3), sorted(MonitorSort.NAME))
    }

    @Test
    fun `bulk pause and resume target only monitors not yet in the end state`() {
        // Id 99 is unknown and not counted, so selectedCount is 3; of those, only the active 1 and
        // 5 need pausing, listed in id order.
        val pause = planBulkMonitorAction(monitors, setOf(5, 2, 1, 99), BulkMonitorAction.PAUSE)
        assertEquals(BulkMonitorPlan(targetIds = listOf(1, 5), selectedCount = 3, fleetWide = false), pause)
        val resume = planBulkMonitorAction(monitors, setOf(1, 2), BulkMonitorAction.RESUME)
        // For RESUME, only the inactive monitor 2 is targeted, while both selected monitors still
        // count.
        assertEquals(BulkMonitorPlan(listOf(2), 2, false), resume)
        val all = monitors.filter { it.active }
        // fleetWide holds when the selection covers every monitor passed in, but an empty list
        // with an empty selection gives false.
        assertTrue(planBulkMonitorAction(all, all.map { it.id }.toSet(), BulkMonitorAction.PAUSE).fleetWide)
        assertFalse(planBulkMonitorAction(emptyList(), emptySet(), BulkMonitorAction.RESUME).fleetWide)
    }

    @Test
    fun `saved views encode a trimmed name and decode only valid names`() {
        val view = SavedMonitorView("  Down now ", MonitorViewFilter("api", setOf(DOWN), ActivityFilter.ACTIVE))
        val encoded = MonitorViewCodec.encode(view)
        // Decoding gives back the trimmed name, not the padded one.
        assertEquals(view.copy(name = "Down now"), MonitorViewCodec.decode(encoded))
        assertEquals(
            SavedMonitorView("All", MonitorViewFilter()),
            MonitorViewCodec.decode("""{"name":"All","filter":{},"pinned":true}"""),
        )
        // The 40-character limit applies after trimming: 40 characters padded with spaces pass,
        // while 41 fail.
        assertTrue(MonitorViewCodec.isValidName(" ${"n".repeat(40)} "))
        assertFalse(MonitorViewCodec.isValidName("n".repeat(41)))
        // Blank or over-long names, a JSON array and an empty string all decode to null instead of
        // throwing; each input doubles as the assertion message.
        listOf("""{"name":"  ","filter":{}}""", """{"name":"${"n".repeat(41)}","filter":{}}""", "[]", "").forEach {
            assertNull(it, MonitorViewCodec.decode(it))
        }
    }

    @Test
    fun `group plans trim the name, sort children and reject blank names, bad ids or too many children`() {
        // Children come back sorted, so 9, 3, 2 becomes 2, 3, 9; an empty set is allowed and
        // exactly 1,000 children pass, while a blank name, id 0 or 1,001 children give null.
        val plan = MonitorGroupPlan.create(" Edge ", setOf(9, 3, 2))!!
        assertEquals("Edge" to listOf(2, 3, 9), plan.name to plan.childIds.toList())
        assertEquals(MonitorGroupPlan("Empty", emptySet()), MonitorGroupPlan.create("Empty", emptySet()))
        assertEquals(1_000, MonitorGroupPlan.create("Big", (1..1_000).toSet())!!.childIds.size)
        assertNull(MonitorGroupPlan.create("  ", setOf(1)))
        assertNull(MonitorGroupPlan.create("Edge", setOf(1, 0)))
        assertNull(MonitorGroupPlan.create("Edge", (1..1_001).toSet()))
    }

    @Test
    fun `bulk edits need one change and every change in range`() {
        // An edit that changes nothing is invalid; the accepted edges are an interval of 1 and
        // retries from 0 to 100, while an interval of 0, a retry interval of 0, or -1 or 101
        // retries each fail.
        assertFalse(BulkMonitorEdit().isValid)
        assertTrue(BulkMonitorEdit(intervalSeconds = 1).isValid)
        assertTrue(BulkMonitorEdit(retryIntervalSeconds = 20, maxRetries = 0).isValid)
        assertTrue(BulkMonitorEdit(maxRetries = 100).isValid)
        listOf(
            BulkMonitorEdit(intervalSeconds = 0),
            BulkMonitorEdit(retryIntervalSeconds = 0, maxRetries = 3),
            BulkMonitorEdit(intervalSeconds = 60, maxRetries = -1),
            BulkMonitorEdit(maxRetries = 101),
        ).forEach { assertFalse(it.toString(), it.isValid) }
    }
}
