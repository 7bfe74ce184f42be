/*
 * Lists the failure reasons carried by an unavailable monitor cache read.
 */
package dev.telvatia.ursa.core.storage

enum class MonitorCacheFailure {
    STORE_UNAVAILABLE,
    DECRYPTION_FAILED,
    INVALID_SNAPSHOT,
}
