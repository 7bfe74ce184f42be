/*
 * Content-type function that returns null for every aggregate, so all items share one type.
 */
package dev.telvatia.ursa.ui.monitors

object FleetAggregateNullContentType : (MonitorAggregate) -> Nothing? {
    override fun invoke(item: MonitorAggregate): Nothing? = null
}
