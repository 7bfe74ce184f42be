/*
 * Pairs an editor field with the set of fields listed as required.
 */
package dev.telvatia.ursa.core.network

data class MonitorEditorFieldDependency(
    val field: MonitorEditorField,
    val requires: Set<MonitorEditorField>,
)
