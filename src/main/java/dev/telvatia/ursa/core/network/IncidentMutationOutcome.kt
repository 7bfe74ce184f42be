/*
 * The three possible results of an attempt to change an incident.
 */
package dev.telvatia.ursa.core.network

enum class IncidentMutationOutcome {
    APPLIED,
    REJECTED,
    INDETERMINATE
}
