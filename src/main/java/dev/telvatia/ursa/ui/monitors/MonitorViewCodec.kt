/*
 * Converts saved monitor views to and from JSON. The name is trimmed on encode, and decoded views
 * whose names fail the same length check are rejected.
 */
package dev.telvatia.ursa.ui.monitors

import kotlinx.serialization.json.Json

object MonitorViewCodec {
    private val json = Json { ignoreUnknownKeys = true }

    // A saved view name must be 1 to 40 characters after trimming.
    fun isValidName(name: String): Boolean = name.trim().length in 1..40

    fun encode(view: SavedMonitorView): String = json.encodeToString(
        SavedMonitorView.serializer(),
        view.copy(name = view.name.trim()),
    )

    /**
     * Malformed JSON yields null instead of throwing, and unknown keys are ignored.
     */
    fun decode(raw: String): SavedMonitorView? = runCatching {
        json.decodeFromString(SavedMonitorView.serializer(), raw)
    }
        .getOrNull()
        ?.takeIf { isValidName(it.name) }
}
