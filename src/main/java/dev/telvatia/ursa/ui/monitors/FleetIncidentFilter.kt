/*
 * Lists three incident filter choices: all, active or resolved.
 */
package dev.telvatia.ursa.ui.monitors

enum class FleetIncidentFilter {
    ALL,
    ACTIVE,
    RESOLVED
}
