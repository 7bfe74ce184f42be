package dev.telvatia.ursa.ui.settings

import dev.telvatia.ursa.ui.UrsaViewModel

// Callback bound to the view model; two instances are equal when bound to the same view model.
internal class SettingsCompactDisplayToggle(
    private val viewModel: UrsaViewModel,
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) = viewModel.setCompactDisplayEnabled(enabled)

    /**
     * Compares view models by identity, so equal callbacks always wrap the very same view model.
     */
    override fun equals(other: Any?): Boolean {
        return other is SettingsCompactDisplayToggle && other.viewModel === viewModel
    }

    /**
     * Hash taken from that same view-model object, keeping it consistent with equals.
     */
    override fun hashCode(): Int = viewModel.hashCode()
}
