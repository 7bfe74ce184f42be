package dev.telvatia.ursa.core.storage

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import java.io.IOException
import kotlinx.coroutines.flow.first
import kotlinx.serialization.json.Json

internal val Context.monitorCacheDataStore by preferencesDataStore(name = "ursa_monitor_cache")

/** The last monitor list of each server, encrypted, shown while the live list loads. */
class MonitorCacheStore(context: Context) {
    private val appContext = context.applicationContext
    private val crypto = Crypto(appContext)
    private val json = Json { ignoreUnknownKeys = true }

    /** Replaces the snapshot of the server at [url]. */
    suspend fun save(url: String, snapshot: MonitorSnapshot) {
        val encrypted = crypto.encrypt(json.encodeToString(MonitorSnapshot.serializer(), snapshot))
        appContext.monitorCacheDataStore.edit { it[keyFor(url)] = encrypted }
    }

    /** The snapshot of the server at [url]; Missing when none was saved. */
    suspend fun read(url: String): MonitorCacheRead {
        val encrypted = try {
            appContext.monitorCacheDataStore.data.first()[keyFor(url)]
        } catch (e: IOException) {
            return MonitorCacheRead.Unavailable(MonitorCacheFailure.STORE_UNAVAILABLE)
        } ?: return MonitorCacheRead.Missing
        val plain = crypto.decrypt(encrypted)
            ?: return MonitorCacheRead.Unavailable(MonitorCacheFailure.DECRYPTION_FAILED)
        val snapshot = runCatching { json.decodeFromString(MonitorSnapshot.serializer(), plain) }.getOrNull()
            ?: return MonitorCacheRead.Unavailable(MonitorCacheFailure.INVALID_SNAPSHOT)
        return MonitorCacheRead.Available(snapshot)
    }

    private fun keyFor(url: String) = stringPreferencesKey("snapshot:$url")
}
