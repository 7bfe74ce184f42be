/*
 * Group down tally; suppressed while fewer than requiredDown members are down.
 */
package dev.telvatia.ursa.core.push

data class PushGroupAlertEvaluation(
    val groupId: Int,
    val requiredDown: Int,
    val memberCount: Int,
    val downCount: Int,
) {
    val suppressed: Boolean
        get() = downCount < requiredDown
}
