package dev.telvatia.ursa.core.storage

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import dev.telvatia.ursa.data.model.ServerConnection
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

internal val Context.connectionDataStore: DataStore<Preferences> by preferencesDataStore(name = "ursa_connections")

/**
 * The saved server connections with their session tokens, encrypted, one per URL, and the URL of
 * the active one.
 */
class ConnectionStore(context: Context) {
    private val appContext = context.applicationContext
    private val crypto = Crypto(appContext)
    private val json = Json { ignoreUnknownKeys = true }
    private val connectionsKey = stringPreferencesKey("connections")
    private val activeKey = stringPreferencesKey("active_url")

    val connections: Flow<List<ServerConnection>> = appContext.connectionDataStore.data.map(::decode)

    /** The URL last set active; null when none is, or when that connection was removed. */
    val activeUrl: Flow<String?> = appContext.connectionDataStore.data.map { it[activeKey] }

    suspend fun snapshot(): List<ServerConnection> = connections.first()

    /** Adds [connection], or replaces the saved one with its URL in place. */
    suspend fun upsert(connection: ServerConnection) = update { current ->
        val index = current.indexOfFirst { it.url == connection.url }
        if (index < 0) current + connection else current.toMutableList().apply { set(index, connection) }
    }

    suspend fun remove(url: String) {
        appContext.connectionDataStore.edit { prefs ->
            write(prefs, decode(prefs).filterNot { it.url == url })
            if (prefs[activeKey] == url) prefs.remove(activeKey)
        }
    }

    suspend fun setActive(url: String?) {
        appContext.connectionDataStore.edit { prefs ->
            if (url == null) prefs.remove(activeKey) else prefs[activeKey] = url
        }
    }

    /** Merges connections from a backup by URL, as ConnectionImportMerge says; access profiles stay local. */
    suspend fun mergeImported(imported: List<ServerConnection>) = update { ConnectionImportMerge.merge(it, imported) }

    // Decoding inside edit reads the latest value, and DataStore runs edits one at a time.
    private suspend fun update(change: (List<ServerConnection>) -> List<ServerConnection>) {
        appContext.connectionDataStore.edit { prefs -> write(prefs, change(decode(prefs))) }
    }

    private fun write(prefs: MutablePreferences, connections: List<ServerConnection>) {
        prefs[connectionsKey] = crypto.encrypt(json.encodeToString(ListSerializer(ServerConnection.serializer()), connections))
    }

    // A list that fails to decrypt or parse reads as empty; the next change overwrites it.
    private fun decode(prefs: Preferences): List<ServerConnection> {
        val raw = prefs[connectionsKey]?.let(crypto::decrypt) ?: return emptyList()
        return runCatching { json.decodeFromString(ListSerializer(ServerConnection.serializer()), raw) }.getOrDefault(emptyList())
    }
}
