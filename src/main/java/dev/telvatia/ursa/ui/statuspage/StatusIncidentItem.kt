/*
 * Builds a lazy-list item lambda that looks up the incident at each index and draws it with
 * StatusIncidentCard, so every index passed in must lie within items.
 */
package dev.telvatia.ursa.ui.statuspage

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import dev.telvatia.ursa.data.model.StatusIncidentView

internal fun StatusIncidentItem(items: List<StatusIncidentView>): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val item = items[index]
    StatusIncidentCard(item)
}
