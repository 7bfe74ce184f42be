package dev.telvatia.ursa.ui.settings

import dev.telvatia.ursa.ui.UrsaViewModel

// Callback bound to the view model; two instances are equal when bound to the same view model.
internal class SettingsCheckForUpdates(
    private val viewModel: UrsaViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.checkForUpdates()

    override fun equals(other: Any?): Boolean {
        return other is SettingsCheckForUpdates && other.viewModel === viewModel
    }

    /**
     * Equal instances share one view-model object, so this hash agrees with equals.
     */
    override fun hashCode(): Int = viewModel.hashCode()
}
