package dev.telvatia.ursa.core.storage

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocalStoresTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val url = "https://home.example"

    @Before
    fun clear() = runBlocking<Unit> {
        listOf(context.alertDataStore, context.monitorPreferenceDataStore, context.eventLogDataStore).forEach { store ->
            store.edit { it.clear() }
        }
    }

    @Test
    fun alertStoreKeepsSettingsAndReadsGarbageAsEmpty() = runBlocking {
        val store = AlertStore(context)
        assertFalse(store.isEnabled())
        store.setEnabled(true)
        store.setGlobalThresholdMs(1_500)
        store.setThreshold("a#1", 800)
        store.setThreshold("a#2", 900)
        store.setThreshold("a#2", null)
        store.mergePerMonitorThresholds(mapOf("a#1" to 700, "a#3" to 600))
        store.markAlerted("a#1", 42)
        val again = AlertStore(context)
        assertTrue(again.isEnabled())
        assertEquals(1_500L, again.globalThresholdMs())
        assertEquals(mapOf("a#1" to 700, "a#3" to 600), again.perMonitorThresholds())
        assertNull(again.thresholdFor("a#2"))
        assertEquals(mapOf("a#1" to 42L), again.lastAlerted())
        context.alertDataStore.edit {
            it[stringPreferencesKey("monitor_thresholds_ms")] = "garbage"
            it[stringPreferencesKey("last_alerted")] = "{\"a#1\":\"x\"}"
        }
        assertEquals(emptyMap<String, Int>(), again.perMonitorThresholds())
        assertEquals(emptyMap<String, Long>(), again.lastAlerted())
    }

    @Test
    fun monitorPreferencesKeepFavoritesPerServerAndReadGarbageAsEmpty() = runBlocking {
        val store = MonitorPreferenceStore(context)
        store.toggleFavorite(url, 5)
        store.toggleFavorite(url, 6)
        store.toggleFavorite(url, 5)
        store.mergeFavorites(url, setOf(7))
        val again = MonitorPreferenceStore(context)
        assertEquals(setOf(6, 7), again.favoriteSnapshot(url))
        assertEquals(emptySet<Int>(), again.favorites("https://other.example").first())
        context.monitorPreferenceDataStore.edit {
            it[stringSetPreferencesKey("favorites:$url")] = setOf("x")
            it[stringPreferencesKey("views:$url")] = "garbage"
        }
        assertEquals(emptySet<Int>(), again.favoriteSnapshot(url))
        assertEquals(0, again.savedViews(url).first().size)
    }

    @Test
    fun eventLogKeepsEventsNewestFirstAndReadsGarbageAsEmpty() = runBlocking {
        val store = EventLogStore(context)
        store.append(urlKey = url, monitorId = 1, monitorName = "API", kind = LocalEventKind.SLOW_RESPONSE, reason = "slow", at = 1)
        store.append(url, 2, "DB", LocalEventKind.PUSH_SUPPRESSED, "held", "alert-1", "SUPPRESSED: GROUP_THRESHOLD", at = 2)
        assertEquals(
            listOf(
                LocalEvent(url, 2, "DB", LocalEventKind.PUSH_SUPPRESSED, "held", 2, "alert-1", "SUPPRESSED: GROUP_THRESHOLD"),
                LocalEvent(url, 1, "API", LocalEventKind.SLOW_RESPONSE, "slow", 1),
            ),
            EventLogStore(context).events.first(),
        )
        context.eventLogDataStore.edit { it[stringPreferencesKey("events")] = "garbage" }
        assertEquals(emptyList<LocalEvent>(), store.events.first())
    }

    @Test
    fun dynamicColorIsKeptAndGarbageReadsAsOn() = runBlocking {
        DynamicColorStore.setEnabled(context, false)
        DynamicColorStore.load(context)
        assertFalse(DynamicColorStore.enabled.value)
        context.getSharedPreferences("ursa_display", Context.MODE_PRIVATE).edit().putString("dynamic_color", "x").commit()
        DynamicColorStore.load(context)
        assertTrue(DynamicColorStore.enabled.value)
    }
}
