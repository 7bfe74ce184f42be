/*
 * Maps a list index to a content type by applying the aggregate lambda to that item.
 */
package dev.telvatia.ursa.ui.monitors

class FleetAggregateItemContentType(
    private val contentType: (MonitorAggregate) -> Any?,
    private val items: List<MonitorAggregate>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(
        items[index]
    )
}
