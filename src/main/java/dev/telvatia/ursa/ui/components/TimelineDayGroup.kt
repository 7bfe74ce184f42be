/*
 * Three day buckets in order: today, yesterday, then anything earlier.
 */
package dev.telvatia.ursa.ui.components

enum class TimelineDayGroup {
    TODAY,
    YESTERDAY,
    EARLIER,
}
