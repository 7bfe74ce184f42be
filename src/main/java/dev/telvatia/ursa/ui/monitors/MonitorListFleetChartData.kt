/*
 * Wraps the view model's suspending fleetChartData as a function value that maps monitor ids to
 * their chart points.
 */
package dev.telvatia.ursa.ui.monitors

import dev.telvatia.ursa.data.model.MonitorChartPoint
import dev.telvatia.ursa.ui.UrsaViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/** Bound reference to the suspending [UrsaViewModel.fleetChartData]. */
internal class MonitorListFleetChartData(
    viewModel: UrsaViewModel,
) : FunctionReferenceImpl(
        2,
        viewModel,
        UrsaViewModel::class.java,
        "fleetChartData",
        "fleetChartData(Ljava/util/List;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
        0
    ), suspend (List<Int>) -> Map<Int, List<MonitorChartPoint>> {
    /**
     * Arity 2 and the signature include the trailing Continuation; receiver is the view model
     * given to the superclass.
     */
    override suspend fun invoke(monitorIds: List<Int>): Map<Int, List<MonitorChartPoint>> =
        (receiver as UrsaViewModel).fleetChartData(monitorIds)
}
