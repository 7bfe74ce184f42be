/*
 * Exposes the view model's closeMonitorEditor call as a plain () -> Unit function value.
 */
package dev.telvatia.ursa.ui.monitors

import dev.telvatia.ursa.ui.UrsaViewModel

internal class CloseMonitorEditorSecondAction(
    private val viewModel: UrsaViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.closeMonitorEditor()
    }
}
