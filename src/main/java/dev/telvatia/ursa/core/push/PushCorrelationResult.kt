/*
 * Holds a count together with a PushCorrelationBasis as one immutable value.
 */
package dev.telvatia.ursa.core.push

data class PushCorrelationResult(
    val count: Int,
    val basis: PushCorrelationBasis,
)
