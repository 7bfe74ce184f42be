package dev.telvatia.ursa.core.storage

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

internal val Context.eventLogDataStore: DataStore<Preferences> by preferencesDataStore(name = "ursa_event_log")

/** The encrypted log of local events, newest first, at most [MAX_EVENTS]. */
class EventLogStore(context: Context) {
    private val appContext = context.applicationContext
    private val crypto = Crypto(appContext)
    private val json = Json { ignoreUnknownKeys = true }
    private val eventsKey = stringPreferencesKey("events")

    val events: Flow<List<LocalEvent>> = appContext.eventLogDataStore.data.map(::decode)

    /** Logs one event for monitor [monitorId] of server [urlKey]; [reason] is its shown detail. */
    suspend fun append(
        urlKey: String,
        monitorId: Int,
        monitorName: String,
        kind: LocalEventKind,
        reason: String,
        alertId: String? = null,
        timeline: String? = null,
        at: Long = System.currentTimeMillis(),
    ) {
        val event = LocalEvent(urlKey, monitorId, monitorName, kind, reason, at, alertId, timeline)
        appContext.eventLogDataStore.edit { prefs ->
            val events = (decode(prefs) + event).sortedByDescending { it.at }.take(MAX_EVENTS)
            prefs[eventsKey] = crypto.encrypt(json.encodeToString(ListSerializer(LocalEvent.serializer()), events))
        }
    }

    // A log that fails to decrypt or parse reads as empty; the next append starts it afresh.
    private fun decode(prefs: Preferences): List<LocalEvent> {
        val raw = prefs[eventsKey]?.let(crypto::decrypt) ?: return emptyList()
        return runCatching { json.decodeFromString(ListSerializer(LocalEvent.serializer()), raw) }.getOrDefault(emptyList())
    }

    private companion object {
        const val MAX_EVENTS = 500
    }
}
