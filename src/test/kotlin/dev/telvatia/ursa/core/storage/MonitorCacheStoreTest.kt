package dev.telvatia.ursa.core.storage

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MonitorCacheStoreTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun tellsAMissingSnapshotFromAnUnreadableOne() = runBlocking<Unit> {
        val store = MonitorCacheStore(context)
        assertEquals(MonitorCacheRead.Missing, store.read("https://a.example"))

        suspend fun stored(url: String, value: String) =
            context.monitorCacheDataStore.edit { it[stringPreferencesKey("snapshot:$url")] = value }
        stored("https://b.example", "not encrypted")
        stored("https://c.example", Crypto(context).encrypt("""{"monitors":"none"}"""))
        assertEquals(MonitorCacheRead.Unavailable(MonitorCacheFailure.DECRYPTION_FAILED), store.read("https://b.example"))
        assertEquals(MonitorCacheRead.Unavailable(MonitorCacheFailure.INVALID_SNAPSHOT), store.read("https://c.example"))
    }
}
