package dev.telvatia.ursa.ui.monitors

import dev.telvatia.ursa.ui.UrsaViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/** Bound reference to [UrsaViewModel.select]. */
internal class MonitorListSelect14(
    viewModel: UrsaViewModel,
) : FunctionReferenceImpl(1, viewModel, UrsaViewModel::class.java, "select", "select(I)V", 0), (Int) -> Unit {
    /**
     * Same forwarding as the other select references: monitorId reaches select unchanged.
     */
    override fun invoke(monitorId: Int) {
        (receiver as UrsaViewModel).select(monitorId)
    }
}
