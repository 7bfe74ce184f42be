/*
 * Builds, checks and applies group alert rules: updated edits one group and revalidates,
 * reconciled refits rules to current membership, and evaluate finds a monitor's group and counts
 * its down members. Each of these passes through validated, which rejects the whole rule set if
 * any group breaks a rule.
 */
package dev.telvatia.ursa.core.push

import dev.telvatia.ursa.data.model.MonitorStatus

object PushGroupAlertPolicy {
    private const val MAX_GROUPS = 100
    private const val MAX_MEMBERS_PER_GROUP = 1000

    /**
     * A null threshold deletes the group; otherwise its rule is replaced outright. Returns null
     * when the edited map fails validation, leaving the given rules untouched.
     */
    fun updated(rules: PushGroupAlertRules, groupId: Int, memberIds: Set<Int>, requiredDown: Int?): PushGroupAlertRules? {
        val next = rules.byGroupId.toMutableMap()
        if (requiredDown == null) next.remove(groupId) else next[groupId] = PushGroupAlertRule(groupId, memberIds, requiredDown)
        return validated(next)
    }

    // Each group needs a positive id matching its rule, 2..MAX_MEMBERS_PER_GROUP positive members other than itself,
    // a threshold between 2 and the member count, and no member shared with another group.
    fun validated(rules: Map<Int, PushGroupAlertRule>): PushGroupAlertRules? {
        // Too many groups rejects the set before any per-group check.
        if (rules.size > MAX_GROUPS) return null
        val normalized = linkedMapOf<Int, PushGroupAlertRule>()
        val assigned = linkedSetOf<Int>()
        // Sorted keys order the output by id; a member already claimed by a lower group id fails
        // the whole set.
        for ((key, rule) in rules.toSortedMap()) {
            val members = rule.memberIds.toSortedSet()
            if (key <= 0 || rule.groupId != key || members.size !in 2..MAX_MEMBERS_PER_GROUP || members.any { it <= 0 || it == key } || rule.requiredDown !in 2..members.size || members.any { it in assigned }) return null
            assigned += members
            normalized[key] = rule.copy(memberIds = members)
        }
        return PushGroupAlertRules(normalized)
    }

    // Keeps groups whose threshold still fits their current members; an invalid result yields empty rules.
    fun reconciled(rules: PushGroupAlertRules, currentMembersByGroup: Map<Int, Set<Int>>): PushGroupAlertRules =
        validated(
            rules.byGroupId.mapNotNull { (id, rule) ->
                val members = currentMembersByGroup[id].orEmpty()
                // A group absent from the map gets no members and drops out; requiredDown 3 with
                // members {5, 7} is dropped, not trimmed.
                if (rule.requiredDown in 2..members.size) id to rule.copy(memberIds = members) else null
            }.toMap(),
        ) ?: PushGroupAlertRules()

    fun evaluate(rules: PushGroupAlertRules, monitorId: Int, statusByMonitor: Map<Int, Int>): PushGroupAlertEvaluation? {
        // Invalid rules yield null rather than a partial evaluation.
        val normalized = validated(rules.byGroupId) ?: return null
        // Members are never shared, so at most one group matches; a monitor in no group returns
        // null.
        val group = normalized.byGroupId.values.firstOrNull { monitorId in it.memberIds } ?: return null
        // Only statuses equal to the DOWN code count; monitors missing from the map count as not
        // down.
        return PushGroupAlertEvaluation(
            groupId = group.groupId,
            requiredDown = group.requiredDown,
            memberCount = group.memberIds.size,
            downCount = group.memberIds.count { statusByMonitor[it] == MonitorStatus.DOWN.code },
        )
    }

}
