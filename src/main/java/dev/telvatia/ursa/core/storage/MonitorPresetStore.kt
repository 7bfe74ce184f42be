/*
 * Keeps monitor presets in a DataStore as one encrypted JSON list under a single key. Reads
 * decrypt and parse that value, then normalize the result. If the key is missing, decryption
 * returns null, or parsing fails, the read gives an empty list. Each write runs inside DataStore
 * edit, decodes the current list, changes it, and encrypts and stores the whole list again.
 */
package dev.telvatia.ursa.core.storage

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import dev.telvatia.ursa.core.network.MonitorDraft
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

internal val Context.monitorPresetDataStore by preferencesDataStore(name = "ursa_monitor_presets")

/** Encrypted local monitor presets. */
class MonitorPresetStore(context: Context) {
    private val appContext = context.applicationContext
    private val crypto = Crypto(appContext)
    private val json = Json { ignoreUnknownKeys = true }
    private val presetsKey = stringPreferencesKey("presets")

    // Emits a decoded list on each DataStore change, so stored data that cannot be read shows up
    // as an empty list, not as an error.
    val presets: Flow<List<MonitorPreset>> = appContext.monitorPresetDataStore.data.map(::decode)

    suspend fun save(id: String?, title: String?, draft: MonitorDraft?): Boolean {
        // A null argument, or a null result from MonitorPresetCodec.create, returns false before
        // edit runs, so nothing is written.
        val created = MonitorPresetCodec.create(id ?: return false, title ?: return false, draft ?: return false) ?: return false
        appContext.monitorPresetDataStore.edit { prefs ->
            // Replace any preset with the same id, then store the normalized list.
            val current = decode(prefs).filterNot { it.id == created.id }
            prefs[presetsKey] = crypto.encrypt(
                json.encodeToString(
                    ListSerializer(MonitorPreset.serializer()),
                    MonitorPresetCodec.normalized(current + created),
                ),
            )
        }
        return true
    }

    suspend fun remove(id: String?) {
        // An id that matches no preset still rewrites the key with the same list, encrypted again.
        appContext.monitorPresetDataStore.edit { prefs ->
            prefs[presetsKey] = crypto.encrypt(
                json.encodeToString(
                    ListSerializer(MonitorPreset.serializer()),
                    decode(prefs).filterNot { it.id == id },
                ),
            )
        }
    }

    private fun decode(
        prefs: androidx.datastore.preferences.core.Preferences,
    ): List<MonitorPreset> {
        val encrypted = prefs[presetsKey] ?: return emptyList()
        val raw = crypto.decrypt(encrypted) ?: return emptyList()
        val presets = runCatching {
            json.decodeFromString(ListSerializer(MonitorPreset.serializer()), raw)
        }.getOrDefault(emptyList())
        return MonitorPresetCodec.normalized(presets)
    }
}
