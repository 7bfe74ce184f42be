package dev.telvatia.ursa.core.storage

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import dev.telvatia.ursa.core.network.MonitorDraft
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MonitorPresetStoreTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun presetsSurviveANewStoreEncryptedWithoutSecretsAndRemoveDropsOne() = runBlocking {
        val store = MonitorPresetStore(context)
        val web = MonitorDraft("http", "Web", url = "https://web.test", fields = buildJsonObject { put("basic_auth_pass", "hunter2") })
        assertTrue(store.save("a", "Gateway", MonitorDraft("ping", "Gateway", hostname = "gw.test")))
        assertTrue(store.save("b", "Web", web))
        assertFalse(store.save("c", "Telnet", MonitorDraft("telnet", "Old")))
        assertFalse(store.save(null, "Web", web))

        val reopened = MonitorPresetStore(context).presets.first()
        assertEquals(setOf("a", "b"), reopened.map { it.id }.toSet())
        assertFalse(reopened.any { "hunter2" in it.payload })
        val stored = context.monitorPresetDataStore.data.first().asMap().values.joinToString()
        assertFalse("gw.test" in stored)

        store.remove("a")
        assertEquals(listOf("b"), store.presets.first().map { it.id })
    }
}
