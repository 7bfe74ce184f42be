/*
 * Exposes the view model's refreshKumaPushSetup call as a plain () -> Unit function value.
 */
package dev.telvatia.ursa.ui.push

import dev.telvatia.ursa.ui.UrsaViewModel

private class RefreshKumaPushSetupSecondAction(
    private val viewModel: UrsaViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.refreshKumaPushSetup()
    }
}
