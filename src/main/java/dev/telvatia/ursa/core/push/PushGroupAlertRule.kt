/*
 * One group's member monitor ids and how many must be down.
 */
package dev.telvatia.ursa.core.push

data class PushGroupAlertRule(
    val groupId: Int,
    val memberIds: Set<Int>,
    val requiredDown: Int,
)
