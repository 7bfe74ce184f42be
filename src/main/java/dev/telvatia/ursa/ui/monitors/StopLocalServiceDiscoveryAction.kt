/*
 * No-argument callback that calls the view model's stopLocalServiceDiscovery each time it is
 * invoked.
 */
package dev.telvatia.ursa.ui.monitors

import dev.telvatia.ursa.ui.UrsaViewModel

private class StopLocalServiceDiscoveryAction(
    private val viewModel: UrsaViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.stopLocalServiceDiscovery()
    }
}
