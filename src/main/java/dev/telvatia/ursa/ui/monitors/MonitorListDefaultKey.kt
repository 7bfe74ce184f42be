package dev.telvatia.ursa.ui.monitors

/** Item lambda that always yields null. */
object MonitorListDefaultKey : (Any?) -> Nothing? {
    /**
     * Ignores its argument; returning null leaves the list on its default key.
     */
    override fun invoke(item: Any?): Nothing? = null
}
