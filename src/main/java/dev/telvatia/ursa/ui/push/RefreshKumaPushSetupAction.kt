/*
 * Wraps the view model's refreshKumaPushSetup call as a no-argument () -> Unit callback.
 */
package dev.telvatia.ursa.ui.push

import dev.telvatia.ursa.ui.UrsaViewModel

private class RefreshKumaPushSetupAction(
    private val viewModel: UrsaViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.refreshKumaPushSetup()
    }
}
