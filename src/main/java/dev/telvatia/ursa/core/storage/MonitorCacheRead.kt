/*
 * Result of reading the monitor cache: nothing stored, a snapshot, or a failure reason.
 */
package dev.telvatia.ursa.core.storage

sealed interface MonitorCacheRead {
    data object Missing : MonitorCacheRead
    data class Available(val snapshot: MonitorSnapshot) : MonitorCacheRead
    data class Unavailable(val reason: MonitorCacheFailure) : MonitorCacheRead
}
