/*
 * No-argument callback that calls the view model's testKumaPushDelivery each time it runs.
 */
package dev.telvatia.ursa.ui.push

import dev.telvatia.ursa.ui.UrsaViewModel

private class TestKumaPushDeliveryAction(
    private val viewModel: UrsaViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.testKumaPushDelivery()
    }
}
