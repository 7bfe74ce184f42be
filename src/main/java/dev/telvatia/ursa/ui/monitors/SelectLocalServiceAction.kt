/*
 * Passes each service id string straight to the view model's selectLocalService as a (String) ->
 * Unit callback.
 */
package dev.telvatia.ursa.ui.monitors

import dev.telvatia.ursa.ui.UrsaViewModel

private class SelectLocalServiceAction(
    private val viewModel: UrsaViewModel,
) : (String) -> Unit {
    override fun invoke(serviceId: String) {
        viewModel.selectLocalService(serviceId)
    }
}
