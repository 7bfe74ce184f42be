/*
 * Immutable holder of three counts, up, down and total, with generated value equality, hashing and
 * copy.
 */
package dev.telvatia.ursa.ui.widget

data class WidgetSummary(
    val up: Int,
    val down: Int,
    val total: Int,
)
