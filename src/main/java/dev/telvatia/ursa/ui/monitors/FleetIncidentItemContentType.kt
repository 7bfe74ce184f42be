/*
 * Maps a list index to a content type by applying contentType to the incident at that index.
 */
package dev.telvatia.ursa.ui.monitors

private class FleetIncidentItemContentType(
    private val contentType: (FleetIncident) -> Any?,
    private val items: List<FleetIncident>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
