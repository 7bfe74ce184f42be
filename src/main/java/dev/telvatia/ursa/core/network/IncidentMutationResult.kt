/*
 * Pairs an incident change outcome with the incident and message, which may be absent.
 */
package dev.telvatia.ursa.core.network

data class IncidentMutationResult(
    val outcome: IncidentMutationOutcome,
    val incident: PublicIncident? = null,
    val message: String? = null
) {
    val applied: Boolean
        get() = outcome == IncidentMutationOutcome.APPLIED

    /**
     * Only a rejected change counts as safe to retry; applied and indeterminate changes do not.
     */
    val retrySafe: Boolean
        get() = outcome == IncidentMutationOutcome.REJECTED
}
