/*
 * Carries a success flag with an optional monitor id and message, both defaulting to null.
 */
package dev.telvatia.ursa.core.network

data class MonitorMutationResult(
    val ok: Boolean,
    val monitorId: Int? = null,
    val message: String? = null,
)
