/*
 * Stores the slow-response alert settings in the "ursa_alerts" Preferences DataStore. Per-monitor
 * thresholds and last-alert times are each kept as one JSON map text under a single key. Every
 * change decodes the current map inside dataStore.edit, changes it, and writes it back, so the
 * read and the write happen as one transaction. Each read takes a snapshot of the first emitted
 * value. Non-positive thresholds are refused on write and dropped again on read.
 */
package dev.telvatia.ursa.core.storage

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.first
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

/**
 * A top-level delegate, so every AlertStore in the process shares one DataStore for this file.
 */
internal val Context.alertDataStore: DataStore<Preferences> by preferencesDataStore(name = "ursa_alerts")

/**
 * Slow-response alert settings: on/off, the global threshold, per-monitor thresholds and the time
 * of each monitor's last alert. Monitor keys are those of ResponseAlertUtil.monitorKey; thresholds
 * are in ms and positive.
 */
class AlertStore(context: Context) {
    private val dataStore = context.applicationContext.alertDataStore
    private val enabledKey = booleanPreferencesKey("enabled")
    private val globalKey = longPreferencesKey("global_threshold_ms")
    private val thresholdsKey = stringPreferencesKey("monitor_thresholds_ms")
    private val alertedKey = stringPreferencesKey("last_alerted")

    // Alerts are off until setEnabled stores a value.
    suspend fun isEnabled(): Boolean = dataStore.data.first()[enabledKey] ?: false

    suspend fun setEnabled(enabled: Boolean) {
        dataStore.edit { it[enabledKey] = enabled }
    }

    // A stored value of zero or less falls back to DEFAULT_THRESHOLD_MS.
    suspend fun globalThresholdMs(): Long = dataStore.data.first()[globalKey]?.takeIf { it > 0 } ?: DEFAULT_THRESHOLD_MS

    suspend fun setGlobalThresholdMs(thresholdMs: Long) {
        // A non-positive threshold is ignored without an error, and the old value stays.
        if (thresholdMs > 0) dataStore.edit { it[globalKey] = thresholdMs }
    }

    suspend fun perMonitorThresholds(): Map<String, Int> = thresholds(dataStore.data.first())

    suspend fun thresholdFor(monitorKey: String): Int? = perMonitorThresholds()[monitorKey]

    /** Sets the monitor's own threshold, or with null clears it so the global one applies. */
    suspend fun setThreshold(monitorKey: String, thresholdMs: Int?) {
        // The old entry is removed first. A null or non-positive value therefore clears it: {"a":
        // 500} with setThreshold("a", 0) becomes {}.
        dataStore.edit { prefs ->
            val next = thresholds(prefs) - monitorKey
            prefs[thresholdsKey] = encode(if (thresholdMs != null && thresholdMs > 0) next + (monitorKey to thresholdMs) else next)
        }
    }

    /** Adds [imported] over the stored thresholds: an imported key replaces the stored one, others stay. */
    suspend fun mergePerMonitorThresholds(imported: Map<String, Int>) {
        // Stored {"a": 500, "b": 800} merged with imported {"a": 300, "c": -1} gives {"a": 300,
        // "b": 800}; the non-positive import is dropped.
        dataStore.edit { prefs -> prefs[thresholdsKey] = encode(thresholds(prefs) + imported.filterValues { it > 0 }) }
    }

    suspend fun lastAlerted(): Map<String, Long> = decode(dataStore.data.first()[alertedKey], Long.serializer())

    suspend fun markAlerted(monitorKey: String, atMillis: Long) {
        // Decoding inside edit means an entry written by another edit just before is kept.
        dataStore.edit { prefs ->
            prefs[alertedKey] = Json.encodeToString(
                MapSerializer(String.serializer(), Long.serializer()),
                decode(prefs[alertedKey], Long.serializer()) + (monitorKey to atMillis),
            )
        }
    }

    private fun thresholds(prefs: Preferences): Map<String, Int> =
        decode(prefs[thresholdsKey], Int.serializer()).filterValues { it > 0 }

    private fun encode(thresholds: Map<String, Int>): String =
        Json.encodeToString(MapSerializer(String.serializer(), Int.serializer()), thresholds)

    // A value that does not parse reads as an empty map.
    private fun <V> decode(raw: String?, valueSerializer: KSerializer<V>): Map<String, V> =
        raw?.let { runCatching { Json.decodeFromString(MapSerializer(String.serializer(), valueSerializer), it) }.getOrNull() }.orEmpty()

    companion object {
        /** The global threshold until the user sets one. */
        const val DEFAULT_THRESHOLD_MS = 2_000L
    }
}
