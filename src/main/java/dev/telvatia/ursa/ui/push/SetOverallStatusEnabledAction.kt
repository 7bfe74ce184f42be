/*
 * Forwards each Boolean it receives to the view model's setOverallStatusEnabled, acting as a
 * (Boolean) -> Unit callback.
 */
package dev.telvatia.ursa.ui.push

import dev.telvatia.ursa.ui.UrsaViewModel

private class SetOverallStatusEnabledAction(
    private val viewModel: UrsaViewModel,
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        viewModel.setOverallStatusEnabled(enabled)
    }
}
