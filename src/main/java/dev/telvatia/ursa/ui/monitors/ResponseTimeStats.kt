/*
 * Holds the minimum, average and maximum response times as whole numbers.
 */
package dev.telvatia.ursa.ui.monitors

data class ResponseTimeStats(
    val minimum: Int,
    val average: Int,
    val maximum: Int,
)
