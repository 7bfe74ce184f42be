/*
 * Binds one aggregate to a click callback, passing its monitor id when invoked.
 */
package dev.telvatia.ursa.ui.monitors

private class FleetAggregateMonitorClick(
    private val onMonitorClick: (Int) -> Unit,
    private val aggregate: MonitorAggregate
) : () -> Unit {
    override fun invoke() {
        onMonitorClick(aggregate.monitorId)
    }
}
