package dev.telvatia.ursa.ui.monitors

private class FleetIncidentItemKey(
    private val key: (FleetIncident) -> Any,
    private val items: List<FleetIncident>,
) : (Int) -> Any {
    /**
     * Looks up by position, so index must be within items' bounds.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
