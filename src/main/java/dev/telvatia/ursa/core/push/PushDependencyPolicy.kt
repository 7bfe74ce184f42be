/*
 * Checks a map of monitor to parent monitors before it is used as a push dependency graph. It
 * rejects bad ids, then walks the graph depth-first from every monitor to find cycles.
 */
package dev.telvatia.ursa.core.push

object PushDependencyPolicy {
    /**
     * Null when an id is not positive, a monitor names itself as parent, or the parents form a
     * cycle; monitors with no parents are dropped, and the rest come back sorted by id.
     */
    fun validated(parentsByMonitor: Map<Int, Set<Int>>): PushDependencyGraph? {
        // Entries with empty parent sets are removed before the id check, so their ids are never
        // checked. A parent that has no entry of its own is treated as a leaf in the walk.
        val graph = parentsByMonitor.filterValues { it.isNotEmpty() }.toSortedMap()
        if (graph.any { (monitorId, parents) -> monitorId <= 0 || parents.any { it <= 0 || it == monitorId } }) return null
        // Depth-first walk: meeting a monitor that is still on the current path closes a cycle.
        val done = mutableSetOf<Int>()
        val onPath = mutableSetOf<Int>()
        fun acyclic(monitorId: Int): Boolean {
            if (monitorId in done) return true
            // Reaching a monitor that is already on the path closes a cycle: for {1: {2}, 2: {1}},
            // the walk goes 1, then 2, then meets 1 again and returns false.
            if (!onPath.add(monitorId)) return false
            val ok = graph[monitorId].orEmpty().all(::acyclic)
            onPath.remove(monitorId)
            // A monitor that is done is never walked again, so shared parents are visited only
            // once.
            done += monitorId
            return ok
        }
        if (!graph.keys.all(::acyclic)) return null
        // LinkedHashMap keeps the sorted id order of the map.
        return PushDependencyGraph(LinkedHashMap(graph))
    }
}
