package dev.telvatia.ursa.core.storage

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * Top-level delegate keeps one DataStore per process for "ursa_cert", as DataStore requires.
 */
internal val Context.certDataStore: DataStore<Preferences> by preferencesDataStore(name = "ursa_cert")

/** Certificate expiry dates of the monitors of every server, for expiry warnings. */
class CertExpiryStore(context: Context) {
    private val appContext = context.applicationContext
    private val entriesKey = stringPreferencesKey("entries")
    private val serializer = ListSerializer(CertExpiry.serializer())
    private val json = Json { ignoreUnknownKeys = true }

    /** Replaces the entries of [serverUrl] with [entries]; other servers' entries stay. */
    suspend fun saveForServer(serverUrl: String, entries: List<CertExpiry>) {
        appContext.certDataStore.edit { prefs ->
            val others = decode(prefs[entriesKey]).filterNot { it.serverUrl == serverUrl }
            prefs[entriesKey] = json.encodeToString(serializer, others + entries)
        }
    }

    /** Unreadable data reads as no entries, so the next save starts afresh. */
    private fun decode(raw: String?): List<CertExpiry> =
        raw?.let { runCatching { json.decodeFromString(serializer, it) }.getOrNull() }.orEmpty()
}
