/*
 * Wraps the view model's suspending importantHeartbeatHistory as a no-argument function value
 * returning heartbeats.
 */
package dev.telvatia.ursa.ui.monitors

import dev.telvatia.ursa.data.model.Heartbeat
import dev.telvatia.ursa.ui.UrsaViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/** Bound reference to the suspending [UrsaViewModel.importantHeartbeatHistory]. */
internal class MonitorListHeartbeatHistory(
    viewModel: UrsaViewModel,
) : FunctionReferenceImpl(
        1,
        viewModel,
        UrsaViewModel::class.java,
        "importantHeartbeatHistory",
        "importantHeartbeatHistory(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
        0
    ), suspend () -> List<Heartbeat> {
    /**
     * Arity 1 counts only the Continuation parameter in the signature; the call runs on the view
     * model bound as receiver.
     */
    override suspend fun invoke(): List<Heartbeat> =
        (receiver as UrsaViewModel).importantHeartbeatHistory()
}
