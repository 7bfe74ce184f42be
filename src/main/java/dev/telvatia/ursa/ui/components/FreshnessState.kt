/*
 * Declares four freshness levels in order: LIVE, RECENT, STALE, then OFFLINE.
 */
package dev.telvatia.ursa.ui.components

enum class FreshnessState {
    LIVE,
    RECENT,
    STALE,
    OFFLINE,
}
