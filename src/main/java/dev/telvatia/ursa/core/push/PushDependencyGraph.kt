/*
 * Maps monitor ids to parent ids; unlisted monitors have no parents.
 */
package dev.telvatia.ursa.core.push

data class PushDependencyGraph(
    val parentsByMonitor: Map<Int, Set<Int>> = emptyMap(),
) {
    fun parentsOf(monitorId: Int): Set<Int> =
        parentsByMonitor[monitorId].orEmpty()
}
