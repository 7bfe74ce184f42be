/*
 * Adapts the view model's closeMonitorEditor call into a no-argument () -> Unit callback.
 */
package dev.telvatia.ursa.ui.monitors

import dev.telvatia.ursa.ui.UrsaViewModel

internal class CloseMonitorEditorAction(
    private val viewModel: UrsaViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.closeMonitorEditor()
    }
}
