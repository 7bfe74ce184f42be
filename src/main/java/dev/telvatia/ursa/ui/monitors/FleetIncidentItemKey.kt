/*
 * Provides a key function that returns null for every item, and a private lookup from a list index
 * to that item's key.
 */
package dev.telvatia.ursa.ui.monitors

object FleetIncidentItemKey : (Any?) -> Nothing? {
  override operator fun invoke(incident: Any?): Nothing? = null
}

private class FleetIncidentItemKeyLookup(
    private val key: (FleetIncident) -> Any,
    private val items: List<FleetIncident>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
