/*
 * Turns a per-aggregate key lambda into an index lookup over a fixed list.
 */
package dev.telvatia.ursa.ui.monitors

class FleetAggregateItemKey(
    private val key: (MonitorAggregate) -> Any?,
    private val items: List<MonitorAggregate>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(
        items[index]
    )
}
