package dev.telvatia.ursa.core.storage

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.test.core.app.ApplicationProvider
import dev.telvatia.ursa.data.model.AccessCapability
import dev.telvatia.ursa.data.model.AccessProfile
import dev.telvatia.ursa.data.model.CleartextPolicy
import dev.telvatia.ursa.data.model.ServerConnection
import dev.telvatia.ursa.ui.allows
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
class ConnectionStoreTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val home = ServerConnection("https://home.example", "ann", jwt = "session-token")
    private val lab = ServerConnection("http://lab.example:3001", "bob")

    @Before
    fun clear() = runBlocking<Unit> { context.connectionDataStore.edit { it.clear() } }

    @Test
    fun keepsConnectionsEncryptedAcrossInstancesAndReadsGarbageAsEmpty() = runBlocking {
        val store = ConnectionStore(context)
        store.upsert(home)
        store.upsert(lab)
        store.upsert(home.copy(alias = "Home"))
        store.setActive(lab.url)
        store.remove(lab.url)
        val again = ConnectionStore(context)
        assertEquals(listOf(home.copy(alias = "Home")), again.snapshot())
        assertNull(again.activeUrl.first())
        val key = stringPreferencesKey("connections")
        assertFalse("session-token" in context.connectionDataStore.data.first()[key]!!)
        context.connectionDataStore.edit { it[key] = "garbage" }
        assertEquals(emptyList<ServerConnection>(), again.snapshot())
    }

    @Test
    fun mergeImportedKeepsLocalTokenProfileAndCleartextPolicyPerUrl() = runBlocking {
        val store = ConnectionStore(context)
        val restricted = home.copy(accessProfile = AccessProfile.CUSTOM, cleartextPolicy = CleartextPolicy.REFUSED)
        store.upsert(restricted)
        store.mergeImported(
            listOf(
                home.copy(username = "carl", jwt = null),
                lab.copy(jwt = "lab-token"),
                lab.copy(username = "dee"),
            ),
        )
        assertEquals(
            listOf(restricted.copy(username = "carl"), lab.copy(username = "dee", jwt = "lab-token")),
            store.snapshot(),
        )
    }

    @Test
    fun accessProfileDecidesWhatAConnectionAllows() {
        val custom = home.copy(accessProfile = AccessProfile.CUSTOM)
        assertTrue(home.allows(AccessCapability.MONITOR_CREATE))
        assertFalse(custom.allows(AccessCapability.MONITOR_CREATE))
        assertTrue(custom.copy(customCapabilities = setOf(AccessCapability.MONITOR_CREATE)).allows(AccessCapability.MONITOR_CREATE))
        assertFalse((null as ServerConnection?).allows(AccessCapability.MONITOR_CREATE))
    }
}
