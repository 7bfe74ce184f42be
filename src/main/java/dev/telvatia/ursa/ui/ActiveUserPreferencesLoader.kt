/*
 * Mirrors the favorites and saved views stored for one URL key into the view model's state, and
 * clears both when the key is null.
 */
package dev.telvatia.ursa.ui

import kotlinx.coroutines.flow.combine

internal class ActiveUserPreferencesLoader(private val viewModel: UrsaViewModel) {
    suspend operator fun invoke(urlKey: String?) {
        if (urlKey == null) {
            viewModel._favorites.value = emptySet()
            viewModel._savedViews.value = emptyList()
            return
        }
        // Suspends until cancelled, republishing the pair whenever either store flow emits.
        combine(
            viewModel.monitorPreferenceStore.favorites(urlKey),
            viewModel.monitorPreferenceStore.savedViews(urlKey)
        ) { favorites, views ->
            favorites to views
        }.collect { (favorites, views) ->
            viewModel._favorites.value = favorites
            viewModel._savedViews.value = views
        }
    }
}
