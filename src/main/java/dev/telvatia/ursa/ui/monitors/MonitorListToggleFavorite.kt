package dev.telvatia.ursa.ui.monitors

import dev.telvatia.ursa.ui.UrsaViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/** Bound reference to [UrsaViewModel.toggleFavorite]. */
internal class MonitorListToggleFavorite(viewModel: UrsaViewModel) : FunctionReferenceImpl(
    1,
    viewModel,
    UrsaViewModel::class.java,
    "toggleFavorite",
    "toggleFavorite(I)V",
    0
), (Int) -> Unit {
    /**
     * Forwards monitorId to toggleFavorite on the bound view model; nothing is checked or cached here.
     */
    override fun invoke(monitorId: Int) {
        (receiver as UrsaViewModel).toggleFavorite(monitorId)
    }
}
