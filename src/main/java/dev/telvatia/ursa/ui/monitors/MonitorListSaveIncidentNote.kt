/*
 * Wraps the view model's saveIncidentNote as a three-argument function value: an int id, a
 * nullable string and a string.
 */
package dev.telvatia.ursa.ui.monitors

import dev.telvatia.ursa.ui.UrsaViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/** Bound reference to [UrsaViewModel.saveIncidentNote]. */
internal class MonitorListSaveIncidentNote(viewModel: UrsaViewModel) : FunctionReferenceImpl(
    3,
    viewModel,
    UrsaViewModel::class.java,
    "saveIncidentNote",
    "saveIncidentNote(ILjava/lang/String;Ljava/lang/String;)V",
    0
), (Int, String?, String) -> Unit {
    /**
     * Arguments reach saveIncidentNote in the same order.
     */
    override fun invoke(p0: Int, p1: String?, p2: String) {
        (receiver as UrsaViewModel).saveIncidentNote(p0, p1, p2)
    }
}
