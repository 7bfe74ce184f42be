package dev.telvatia.ursa.core.push

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class PushRulesTest {
    private fun rule(groupId: Int, vararg members: Int, down: Int = 2) = PushGroupAlertRule(groupId, members.toSet(), down)
    private fun rules(vararg rules: PushGroupAlertRule) = rules.associateBy { it.groupId }

    @Test
    fun `group rules are normalized by group id and sorted members`() {
        val result = PushGroupAlertPolicy.validated(rules(rule(2, 5, 3, 4), rule(1, 7, 6)))!!
        assertEquals(listOf(1, 2), result.byGroupId.keys.toList())
        assertEquals(listOf(3, 4, 5), result.byGroupId.getValue(2).memberIds.toList())
    }

    @Test
    fun `any invalid group rejects the whole rule set`() {
        val invalid = listOf(
            mapOf(0 to rule(0, 3, 4)),
            mapOf(1 to rule(2, 3, 4)),
            rules(rule(1, 3)),
            rules(rule(1, 1, 3)),
            rules(rule(1, 0, 3)),
            rules(rule(1, 3, 4, down = 1)),
            rules(rule(1, 3, 4, down = 3)),
            rules(rule(1, 3, 4), rule(2, 4, 5)),
            rules(PushGroupAlertRule(1, (2..1_002).toSet(), 2)),
            (1..101).associateWith { rule(it, 1_000 + 2 * it, 1_001 + 2 * it) },
        )
        invalid.forEachIndexed { index, map -> assertNull("case $index", PushGroupAlertPolicy.validated(map)) }
        assertNotNull(PushGroupAlertPolicy.validated((1..100).associateWith { rule(it, 1_000 + 2 * it, 1_001 + 2 * it) }))
        assertNotNull(PushGroupAlertPolicy.validated(rules(PushGroupAlertRule(1, (2..1_001).toSet(), 1_000))))
    }

    @Test
    fun `updating adds, replaces or deletes a group and refuses a conflicting edit`() {
        val start = PushGroupAlertRules(rules(rule(1, 2, 3)))
        val added = PushGroupAlertPolicy.updated(start, 10, setOf(12, 11, 13), 3)!!
        assertEquals(listOf(1, 10), added.byGroupId.keys.toList())
        assertEquals(PushGroupAlertRules(rules(rule(10, 11, 12, 13, down = 3))), PushGroupAlertPolicy.updated(added, 1, emptySet(), null))
        assertNull(PushGroupAlertPolicy.updated(start, 10, setOf(3, 11), 2))
    }

    @Test
    fun `reconciling drops shrunk groups, adopts current members and empties a conflicting set`() {
        val stored = PushGroupAlertRules(rules(rule(1, 2, 3, 4, down = 3), rule(10, 11, 12)))
        val reconciled = PushGroupAlertPolicy.reconciled(stored, mapOf(1 to setOf(2, 3), 10 to setOf(11, 12, 14)))
        assertEquals(PushGroupAlertRules(rules(rule(10, 11, 12, 14))), reconciled)
        assertEquals(PushGroupAlertRules(), PushGroupAlertPolicy.reconciled(stored, mapOf(1 to setOf(2, 3, 11), 10 to setOf(11, 12))))
    }

    @Test
    fun `evaluation counts only status 0 members and stays off for outsiders or invalid rules`() {
        val stored = PushGroupAlertRules(rules(rule(1, 2, 3, 4)))
        val one = PushGroupAlertPolicy.evaluate(stored, 3, mapOf(2 to 0, 3 to 2, 9 to 0))!!
        assertEquals(PushGroupAlertEvaluation(groupId = 1, requiredDown = 2, memberCount = 3, downCount = 1), one)
        assertTrue(one.suppressed)
        assertFalse(PushGroupAlertPolicy.evaluate(stored, 3, mapOf(2 to 0, 4 to 0))!!.suppressed)
        assertNull(PushGroupAlertPolicy.evaluate(stored, 9, emptyMap()))
        assertNull(PushGroupAlertPolicy.evaluate(PushGroupAlertRules(rules(rule(1, 2))), 2, mapOf(2 to 0)))
    }

    @Test
    fun `group rule codec round-trips and rejects unreadable, foreign or invalid blobs`() {
        val encoded = PushGroupAlertRulesCodec.encode(PushGroupAlertRules(rules(rule(1, 3, 2))))
        assertEquals("""{"version":1,"rules":[{"groupId":1,"memberIds":[2,3],"requiredDown":2}]}""", encoded)
        assertEquals(PushGroupAlertRules(rules(rule(1, 2, 3))), PushGroupAlertRulesCodec.decode(encoded))
        assertEquals(PushGroupAlertRules(), PushGroupAlertRulesCodec.decode("""{"version":1,"rules":[],"x":0}"""))
        listOf(
            null,
            "{",
            """{"version":2,"rules":[]}""",
            """{"version":1,"rules":[{"groupId":1,"memberIds":[2,3],"requiredDown":2},{"groupId":1,"memberIds":[4,5],"requiredDown":2}]}""",
            """{"version":1,"rules":[{"groupId":1,"memberIds":[2,3],"requiredDown":5}]}""",
        ).forEach { assertNull(it, PushGroupAlertRulesCodec.decode(it)) }
    }

    @Test
    fun `group identity is a stable hash of a valid server id`() {
        val identity = PushNotificationGrouping.identity("server_01")!!
        assertTrue(identity.key.matches(Regex("ursa-push-group-[0-9a-f]{20}")))
        assertEquals(identity, PushNotificationGrouping.identity("server_01"))
        assertNotEquals(identity.key, PushNotificationGrouping.identity("server_02")!!.key)
        assertTrue(identity.summaryNotificationId >= 0)
        assertNotNull(PushNotificationGrouping.identity("a".repeat(128)))
        listOf(null, "short-7", "a".repeat(129), "server 01", "server/01").forEach {
            assertNull(it, PushNotificationGrouping.identity(it))
        }
    }

    @Test
    fun `summary needs two titles and keeps five cleaned distinct lines`() {
        assertNull(PushNotificationGrouping.summarize(listOf("only")))
        val titles = listOf("Down: API\r\n", null, "  ", "Down: API", "x".repeat(100), "a", "b", "c", "d")
        val summary = PushNotificationGrouping.summarize(titles)!!
        assertEquals(9, summary.count)
        assertEquals(listOf("Down: API", "x".repeat(96), "a", "b", "c"), summary.lines)
        assertEquals(PushNotificationGroupSummary(2, emptyList()), PushNotificationGrouping.summarize(listOf(null, " ")))
        assertTrue(PushNotificationGrouping.belongsToGroup("g", null, "g"))
        assertTrue(PushNotificationGrouping.belongsToGroup(null, "g", "g"))
        assertFalse(PushNotificationGrouping.belongsToGroup("h", "i", "g"))
    }

    @Test
    fun `severity decodes exact names only and routes each tier to its own channel`() {
        assertEquals(PushSeverity.SILENT, PushSeverityPolicy.decode("SILENT"))
        assertEquals(PushSeverity.STANDARD, PushSeverityPolicy.decode("STANDARD"))
        listOf(null, "", "silent", "LOUD").forEach { assertEquals(PushSeverity.CRITICAL, PushSeverityPolicy.decode(it)) }
        val routes = PushSeverity.entries.map(PushSeverityPolicy::route)
        assertEquals(3, routes.map { it.channelId }.toSet().size)
        assertEquals(
            listOf(PushSeverity.CRITICAL),
            PushSeverity.entries.filter { PushSeverityPolicy.route(it).run { bypassDnd && useAlarmSound } },
        )
        assertEquals(listOf(true, true, false), routes.map { it.highPriority })
        assertFalse(routes.drop(1).any { it.bypassDnd || it.useAlarmSound })
    }

    @Test
    fun `dependency graph codec round-trips sorted parents and drops monitors without parents`() {
        val encoded = PushDependencyGraphCodec.encode(PushDependencyGraph(mapOf(3 to setOf(2, 1), 2 to setOf(1))))
        assertTrue(encoded.contains(""""parentIds":[1,2]"""))
        assertEquals(PushDependencyGraph(mapOf(2 to setOf(1), 3 to setOf(1, 2))), PushDependencyGraphCodec.decode(encoded))
        val decoded = PushDependencyGraphCodec.decode(
            """{"version":1,"dependencies":[{"monitorId":5,"parentIds":[4,4]},{"monitorId":4,"parentIds":[]}],"x":1}""",
        )!!
        assertEquals(mapOf(5 to setOf(4)), decoded.parentsByMonitor)
        assertEquals(emptySet<Int>(), decoded.parentsOf(4))
    }

    @Test
    fun `dependency graphs with duplicates, cycles, self or non-positive ids are rejected whole`() {
        fun json(vararg deps: String) = """{"version":1,"dependencies":[${deps.joinToString(",")}]}"""
        fun dep(id: Int, vararg parents: Int) = """{"monitorId":$id,"parentIds":[${parents.joinToString(",")}]}"""
        listOf(
            null,
            "not json",
            """{"version":2,"dependencies":[]}""",
            json(dep(2, 1), dep(2, 3)),
            json(dep(1, 2), dep(2, 3), dep(3, 1)),
            json(dep(2, 2)),
            json(dep(2, 0)),
            json(dep(-1, 2)),
        ).forEach { assertNull(it, PushDependencyGraphCodec.decode(it)) }
        val diamond = PushDependencyPolicy.validated(mapOf(4 to setOf(2, 3), 3 to setOf(1), 2 to setOf(1)))!!
        assertEquals(listOf(2, 3, 4), diamond.parentsByMonitor.keys.toList())
    }
}
