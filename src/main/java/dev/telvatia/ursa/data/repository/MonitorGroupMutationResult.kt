/*
 * Result of a group change; groupCreated is true exactly when groupId is set.
 */
package dev.telvatia.ursa.data.repository

data class MonitorGroupMutationResult(
    val groupId: Int? = null,
    val succeededIds: Set<Int> = emptySet(),
    val failedIds: Set<Int> = emptySet(),
    val message: String? = null,
) {
    val groupCreated: Boolean get() = groupId != null
}
