/*
 * Wraps the view model's select as an (Int) -> Unit function value.
 */
package dev.telvatia.ursa.ui.monitors

import dev.telvatia.ursa.ui.UrsaViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/** Bound reference to [UrsaViewModel.select]. */
internal class MonitorListSelect11(
    viewModel: UrsaViewModel,
) : FunctionReferenceImpl(1, viewModel, UrsaViewModel::class.java, "select", "select(I)V", 0), (Int) -> Unit {
    /**
     * monitorId reaches select on the bound receiver unchanged.
     */
    override fun invoke(monitorId: Int) {
        (receiver as UrsaViewModel).select(monitorId)
    }
}
