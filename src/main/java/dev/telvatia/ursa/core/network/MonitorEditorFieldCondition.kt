/*
 * Pairs a field with the field it depends on and a set of accepted string values.
 */
package dev.telvatia.ursa.core.network

data class MonitorEditorFieldCondition(
    val field: MonitorEditorField,
    val dependsOn: MonitorEditorField,
    val acceptedValues: Set<String>,
)
