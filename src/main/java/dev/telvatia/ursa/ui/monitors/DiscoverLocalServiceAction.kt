/*
 * Forwards each LocalServiceProtocol it receives, unchanged, to the view model's
 * discoverLocalService, so it fits where a (LocalServiceProtocol) -> Unit callback is expected.
 */
package dev.telvatia.ursa.ui.monitors

import dev.telvatia.ursa.core.network.LocalServiceProtocol
import dev.telvatia.ursa.ui.UrsaViewModel

private class DiscoverLocalServiceAction(
    private val viewModel: UrsaViewModel,
) : (LocalServiceProtocol) -> Unit {
    override fun invoke(protocol: LocalServiceProtocol) {
        viewModel.discoverLocalService(protocol)
    }
}
