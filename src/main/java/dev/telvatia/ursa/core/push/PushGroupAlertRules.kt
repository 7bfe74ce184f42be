/*
 * Group alert rules keyed by group id; empty by default.
 */
package dev.telvatia.ursa.core.push

data class PushGroupAlertRules(
    val byGroupId: Map<Int, PushGroupAlertRule> = emptyMap(),
)
