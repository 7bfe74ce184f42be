/*
 * Screen state pairing an optional fleet snapshot with independent loading, refreshing and failed
 * flags.
 */
package dev.telvatia.ursa.ui

import dev.telvatia.ursa.data.model.FleetSnapshot

internal data class FleetHomeUiState(
    val snapshot: FleetSnapshot? = null,
    val loading: Boolean = false,
    val refreshing: Boolean = false,
    val failed: Boolean = false,
)
