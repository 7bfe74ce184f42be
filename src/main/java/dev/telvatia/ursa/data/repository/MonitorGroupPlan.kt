/*
 * Checked request to group monitors. create returns null for a blank name, more than 1,000 ids, or
 * any id of zero or below.
 */
package dev.telvatia.ursa.data.repository

data class MonitorGroupPlan(
    val name: String,
    val childIds: Set<Int>,
) {
    companion object {
        private const val MAX_CHILDREN = 1_000

        fun create(
            name: String,
            childIds: Set<Int>,
        ): MonitorGroupPlan? {
            val cleanName = name.trim()
            if (cleanName.isEmpty() || childIds.size > MAX_CHILDREN || childIds.any { it <= 0 }) {
                return null
            }
            // The name is kept trimmed, and the ids are sorted, so {5, 2} is stored as [2, 5].
            return MonitorGroupPlan(
                name = cleanName,
                childIds = childIds.toSortedSet(),
            )
        }
    }
}
