/*
 * Three exclusive choices, ACTIVE, PAUSED and ALL, declared in that order, so their ordinals are
 * 0, 1 and 2.
 */
package dev.telvatia.ursa.ui.monitors

enum class MonitorActivityFilter {
    ACTIVE,
    PAUSED,
    ALL,
}
