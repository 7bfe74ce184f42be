/*
 * Calls UrsaViewModel directly, without the UI, against the KumaServerRule server, after seeding
 * an active connection through ConnectionStore. The view model posts its work to the main looper,
 * which Robolectric keeps paused, so every result is read through await, which idles that looper
 * until a callback or state flow yields a value. The second test needs no server and only checks
 * filtering by server URL.
 */
package dev.telvatia.ursa.ui

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import dev.telvatia.ursa.FreshAppRule
import dev.telvatia.ursa.KumaServerRule
import dev.telvatia.ursa.core.storage.ConnectionStore
import dev.telvatia.ursa.core.storage.IncidentNote
import dev.telvatia.ursa.core.storage.LocalEvent
import dev.telvatia.ursa.core.storage.LocalEventKind
import dev.telvatia.ursa.data.model.ServerConnection
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** View-model calls that no screen of this program reaches. */
@RunWith(RobolectricTestRunner::class)
class ViewModelCallsTest {
    @get:Rule(order = 0)
    val server = KumaServerRule()

    @get:Rule(order = 1)
    val fresh = FreshAppRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** Runs the main looper (where the view model works) until [value] gives a result. */
    private fun <T : Any> await(value: () -> T?): T {
        // The deadline uses the wall clock rather than a loop count, since each pass also sleeps
        // 20 ms; a null from value means keep waiting, so a null result can never be awaited.
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            // Idling runs everything queued on the paused main looper, so callbacks posted there
            // fire before value is read.
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    @Test
    fun maintenanceIsResumedPausedAndDeletedOnTheServer() {
        runBlocking {
            ConnectionStore(app).run {
                // The connection is stored with a token and made active before the view model is
                // constructed, since the test then waits for maintenances without any sign-in
                // call.
                upsert(ServerConnection(server.url, KumaServerRule.USER, jwt = KumaServerRule.TOKEN))
                setActive(server.url)
            }
        }
        val vm = UrsaViewModel(app)
        // The server holds two maintenance windows; waiting for both avoids acting on a list that
        // is only partly loaded.
        await { vm.repo.maintenances.value.takeIf { it.size == 2 } }
        var resumed: Boolean? = null
        vm.setMaintenanceActive(true, 1) { resumed = it }
        assertEquals(true, await { resumed })
        // The callback may report success before the list refreshes, so the test separately waits
        // for window 1 to show as active.
        await { vm.repo.maintenances.value.singleOrNull { it.id == 1 && it.active } }
        var paused: Boolean? = null
        vm.setMaintenanceActive(false, 1) { paused = it }
        assertEquals(true, await { paused })
        var deleted: Boolean? = null
        // The action runs inside runBlocking and its callback has already run when that returns,
        // which is why deleted is checked without await.
        runBlocking { DeleteMaintenanceAction(vm, 2) { deleted = it }() }
        assertEquals(true, deleted)
        assertEquals(listOf(1), await { vm.repo.maintenances.value.takeIf { it.size == 1 } }.map { it.id })
        // Deleting what is gone reports false instead of failing.
        runBlocking { DeleteMaintenanceAction(vm, 2) { deleted = it }() }
        assertEquals(false, deleted)
    }

    @Test
    fun eventsAndNotesAreFilteredByServer() {
        val vm = UrsaViewModel(app)
        fun event(url: String?) = LocalEvent(url, 1, "Web", LocalEventKind.SLOW_RESPONSE, "", 0)
        // Events of the chosen server and events with no server are kept in their original order,
        // while those of another server are dropped; notes keep only the matching server.
        assertEquals(listOf(event("https://a"), event(null)), vm.localEvents(listOf(event("https://a"), event("https://b"), event(null)), "https://a"))
        val notes = listOf(IncidentNote("https://a", 1, "t", "x"), IncidentNote("https://b", 1, "t", "y"))
        assertEquals(listOf("x"), vm.incidentNotes(notes, "https://a").map { it.text })
    }
}
