package dev.telvatia.ursa.core.storage

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import dev.telvatia.ursa.ui.monitors.MonitorViewCodec
import dev.telvatia.ursa.ui.monitors.SavedMonitorView
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

internal val Context.monitorPreferenceDataStore: DataStore<Preferences> by preferencesDataStore(name = "ursa_monitor_preferences")

/** Per server (by URL): the favourite monitor ids and the saved monitor-list views. */
class MonitorPreferenceStore(context: Context) {
    private val dataStore = context.applicationContext.monitorPreferenceDataStore

    fun favorites(urlKey: String): Flow<Set<Int>> = dataStore.data.map { favorites(it, urlKey) }

    suspend fun favoriteSnapshot(url: String): Set<Int> = favorites(url).first()

    /** Adds [monitorId] to the server's favourites, or removes it when it is there. */
    suspend fun toggleFavorite(urlKey: String, monitorId: Int) {
        dataStore.edit { prefs ->
            val current = favorites(prefs, urlKey)
            write(prefs, urlKey, if (monitorId in current) current - monitorId else current + monitorId)
        }
    }

    /** Adds [ids] to the server's favourites; none are removed. */
    suspend fun mergeFavorites(urlKey: String, ids: Set<Int>) {
        dataStore.edit { prefs -> write(prefs, urlKey, favorites(prefs, urlKey) + ids.filter { it > 0 }) }
    }

    /** The saved views, each stored as MonitorViewCodec text; one that does not decode is left out. */
    fun savedViews(urlKey: String): Flow<List<SavedMonitorView>> = dataStore.data.map { prefs ->
        prefs[viewsKey(urlKey)]
            ?.let { raw -> runCatching { Json.decodeFromString(ListSerializer(String.serializer()), raw) }.getOrNull() }
            .orEmpty()
            .mapNotNull(MonitorViewCodec::decode)
    }

    // Entries that are not positive ids are dropped.
    private fun favorites(prefs: Preferences, urlKey: String): Set<Int> =
        prefs[favoritesKey(urlKey)].orEmpty().mapNotNull { it.toIntOrNull()?.takeIf { id -> id > 0 } }.toSet()

    private fun write(prefs: MutablePreferences, urlKey: String, ids: Set<Int>) {
        if (ids.isEmpty()) prefs.remove(favoritesKey(urlKey)) else prefs[favoritesKey(urlKey)] = ids.mapTo(HashSet(), Int::toString)
    }

    private fun favoritesKey(urlKey: String) = stringSetPreferencesKey("favorites:$urlKey")

    private fun viewsKey(urlKey: String) = stringPreferencesKey("views:$urlKey")
}
