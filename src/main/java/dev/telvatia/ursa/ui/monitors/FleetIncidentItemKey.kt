package dev.telvatia.ursa.ui.monitors

/**
 * Returns null for every argument, whatever item is passed.
 */
object FleetIncidentItemKey : (Any?) -> Nothing? {
  override operator fun invoke(incident: Any?): Nothing? = null
}
