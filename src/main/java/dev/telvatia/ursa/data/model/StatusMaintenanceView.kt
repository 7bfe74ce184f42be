/*
 * Maintenance entry whose description is non-null, unlike StatusMaintenanceDto's nullable
 * description.
 */
package dev.telvatia.ursa.data.model

data class StatusMaintenanceView(
    val id: Int,
    val title: String,
    val description: String,
)
