/*
 * Drives MonitorRepository under Robolectric, with a real application context, against the
 * KumaServerRule server. The tests cover sign-in by password and by token, caching of the live
 * list, DOWN heartbeats, pausing and deleting monitors and maintenances, bulk edits, and
 * certificate, chart and push-assignment reads. The repository publishes its state through flows
 * that change asynchronously, so every check waits through await for a matching value instead of
 * reading once. Each test starts with a new repository and closes it afterwards.
 */
package dev.telvatia.ursa.data.repository

import android.content.Context
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.test.core.app.ApplicationProvider
import dev.telvatia.ursa.KumaServerRule
import dev.telvatia.ursa.core.network.ConnectionFailureReason
import dev.telvatia.ursa.core.network.ConnectionState
import dev.telvatia.ursa.core.network.HeartbeatHistoryRange
import dev.telvatia.ursa.core.storage.MonitorCacheRead
import dev.telvatia.ursa.core.storage.certDataStore
import dev.telvatia.ursa.data.model.ManagedPushNotification
import dev.telvatia.ursa.data.model.MonitorStatus
import dev.telvatia.ursa.data.model.ServerConnection
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MonitorRepositoryTest {
    @get:Rule
    val server = KumaServerRule()

    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * JUnit creates a new test instance for every test method, so each test gets its own
     * repository on the shared application context.
     */
    private val repo = MonitorRepository(context)

    /**
     * Runs after every test, passed or failed, so no repository outlives its test.
     */
    @After
    fun close() = repo.close()

    /**
     * Suspends until the flow emits a value that matches predicate and returns that value.
     * withTimeout throws after 20 seconds, so a state that never arrives fails the test instead of
     * hanging it.
     */
    private suspend fun <T> Flow<T>.await(predicate: (T) -> Boolean): T = withTimeout(20_000) { first(predicate) }

    /**
     * Switches to the server with the known token and returns once the live list holds at least
     * one monitor. This is the starting point for the tests that act on monitors.
     */
    private suspend fun signedIn() {
        repo.switchTo(ServerConnection(server.url, KumaServerRule.USER, jwt = KumaServerRule.TOKEN))
        repo.liveMonitors.await { it.isNotEmpty() }
    }

    @Test
    fun signsInByPasswordThenByTokenAndCachesTheLiveList() = runBlocking<Unit> {
        repo.switchTo(ServerConnection(server.url, KumaServerRule.USER))
        // login returns the session token on success, and the test then reuses it for the token
        // sign-in.
        val token = repo.login(KumaServerRule.USER, KumaServerRule.PASSWORD)
        assertEquals(KumaServerRule.TOKEN, token)
        // The password session's list is saved first; switchTo then shows it until the next one.
        val passwordListAt = repo.lastUpdatedMs.await { it != null }
        repo.switchTo(ServerConnection(server.url, KumaServerRule.USER, jwt = token))
        repo.connectionState.await { it == ConnectionState.Authenticated }
        val live = repo.liveMonitors.await { it.size == 7 }
        assertEquals("2.0.0", repo.compatibility.await { it.reportedVersion != null }.reportedVersion)

        // The collector saves each live list as the server's snapshot.
        repo.cachedMonitors.await { it == live }
        // Waiting for a timestamp different from the password session's save makes sure that the
        // snapshot read next is the one the token session saved.
        val updatedAt = repo.lastUpdatedMs.await { it != passwordListAt }
        // The cast fails the test if no snapshot is stored for this server url.
        val saved = repo.cache.read(server.url) as MonitorCacheRead.Available
        assertEquals(live, saved.snapshot.monitors)
        assertEquals(updatedAt, saved.snapshot.capturedAtMs)
        // While a live list is present, the repository is not showing the cache.
        assertFalse(repo.isShowingCache.value)
    }

    @Test
    fun aWrongPasswordOrTokenIsAnAuthenticationFailure() = runBlocking<Unit> {
        repo.switchTo(ServerConnection(server.url, KumaServerRule.USER))
        // A wrong password makes login return null. The state and the failure reason then both
        // report authentication.
        assertNull(repo.login(KumaServerRule.USER, "wrong"))
        repo.connectionState.await { it == ConnectionState.AuthenticationFailed }
        assertEquals(ConnectionFailureReason.AUTHENTICATION, repo.failure.await { it != null })

        repo.switchTo(ServerConnection(server.url, KumaServerRule.USER, jwt = "stale-token"))
        repo.connectionState.await { it == ConnectionState.AuthenticationFailed }
        // After a rejected token the live list stays empty instead of keeping monitors from the
        // earlier session.
        assertTrue(repo.liveMonitors.value.isEmpty())
    }

    @Test
    fun aTargetThatStopsAnsweringTurnsItsMonitorDownWithAnImportantHeartbeat() = runBlocking<Unit> {
        signedIn()
        repo.liveMonitors.await { list -> list.any { it.id == 1 && it.status == MonitorStatus.UP } }
        // UNDISPATCHED starts collecting heartbeats at once, before the target goes down, so the
        // DOWN beat cannot be emitted before anyone listens for it.
        val down = async(start = CoroutineStart.UNDISPATCHED) {
            repo.heartbeats.await { it.monitorId == 1 && it.status == MonitorStatus.DOWN }
        }
        server.setOkTargetUp(false)
        assertTrue(down.await().important)
        repo.liveMonitors.await { list -> list.any { it.id == 1 && it.status == MonitorStatus.DOWN } }

        assertEquals(MonitorStatus.DOWN, repo.importantHeartbeats(1).first().status)
        // The range ends one second after now so that beats stamped just now fall inside it. After
        // distinct, the history shows the earlier UP followed by the new DOWN.
        val history = repo.heartbeatHistory(1, HeartbeatHistoryRange.recent(1, System.currentTimeMillis() + 1_000))
        assertEquals(listOf(MonitorStatus.UP, MonitorStatus.DOWN), history.beats.map { it.status }.distinct())
    }

    @Test
    fun pausesResumesAndDeletesMonitorsAndMaintenances() = runBlocking<Unit> {
        signedIn()
        assertTrue(repo.pauseMonitor(3))
        repo.liveMonitors.await { list -> list.single { it.id == 3 }.active.not() }
        assertTrue(repo.resumeMonitor(3))
        repo.liveMonitors.await { list -> list.single { it.id == 3 }.active }

        // Ids 3 and 5 exist and 999 does not, so the result puts them into the succeeded and
        // failed sets.
        val bulk = repo.setMonitorsActive(listOf(3, 5, 999), active = false)
        assertEquals(setOf(3, 5) to setOf(999), bulk.succeededIds to bulk.failedIds)

        // Deleting the group takes its children along.
        assertTrue(repo.deleteMonitor(4, deleteChildren = true).ok)
        assertEquals(listOf(3, 5, 6, 7), repo.liveMonitors.await { it.size == 4 }.map { it.id }.sorted())
        // A second delete of the same group fails, because the group is already gone.
        assertFalse(repo.deleteMonitor(4, deleteChildren = true).ok)

        // Maintenances arrive sorted by title, whatever the case.
        assertEquals(listOf("archive move", "Database upgrade"), repo.maintenances.await { it.size == 2 }.map { it.title })
        assertTrue(repo.resumeMaintenance(1))
        repo.maintenances.await { list -> list.any { it.id == 1 && it.active } }
        assertTrue(repo.pauseMaintenance(1))
        assertTrue(repo.deleteMaintenance(2))
        assertEquals(listOf(1), repo.maintenances.await { it.size == 1 }.map { it.id })
        // Maintenance 2 was deleted above, so pausing it fails.
        assertFalse(repo.pauseMaintenance(2))

        // A server that holds no monitors shows an empty list, not the saved one.
        listOf(3, 5, 6, 7).forEach { assertTrue(repo.deleteMonitor(it, deleteChildren = false).ok) }
        repo.monitors.await { it.isEmpty() }
        // The saved snapshot is kept, while monitors follows the server's empty list and
        // isShowingCache stays false.
        assertTrue(repo.cachedMonitors.value.isNotEmpty())
        assertFalse(repo.isShowingCache.value)
    }

    @Test
    fun bulkEditPreviewShowsChangesAndApplyWritesThemToTheServer() = runBlocking<Unit> {
        signedIn()
        // Only interval and maxRetries are set, so the retry interval is left as it is.
        val edit = BulkMonitorEdit(intervalSeconds = 60, maxRetries = 2)
        // Monitor 5 goes from interval 3, retry 3, retries 0 to 60, 3, 2. Monitor 7 already has
        // these values, so it is unchanged. Id 999 is unknown, so it fails.
        val preview = repo.previewBulkEdit(listOf(5, 7, 999), edit)
        assertEquals(
            listOf(BulkMonitorEditRow(5, "Server port", BulkMonitorEditValues(3, 3, 0), BulkMonitorEditValues(60, 3, 2))),
            preview.rows,
        )
        assertEquals(setOf(7) to setOf(999), preview.unchangedIds to preview.failedIds)
        // An edit that sets no field puts every id into failedIds, not unchangedIds.
        assertEquals(setOf(5, 7), repo.previewBulkEdit(listOf(5, 7), BulkMonitorEdit()).failedIds)

        // Only monitor 5, the preview's single row, is reported as succeeded. Ids 7 and 999 appear
        // in neither set.
        val result = repo.applyBulkEdit(preview)
        assertEquals(setOf(5) to emptySet<Int>(), result.succeededIds to result.failedIds)
        val saved = repo.getMonitor(5)!!
        // The values are read back from the server's own JSON for the monitor: interval 60, retry
        // interval 3, maxretries 2.
        assertEquals(listOf(60, 3, 2), listOf("interval", "retryInterval", "maxretries").map { saved[it]!!.jsonPrimitive.int })
        repo.liveMonitors.await { list -> list.single { it.id == 5 }.let { it.interval == 60 && it.maxRetries == 2 } }
    }

    @Test
    fun chartDataCertificateAndNotificationAssignmentsOfAnHttpsMonitor() = runBlocking<Unit> {
        signedIn()
        // certs is keyed by monitor id, and monitor 6 is the HTTPS monitor.
        val cert = repo.certs.await { 6 in it }.getValue(6)
        // The stand-in's certificate is self-signed, so it does not verify.
        assertFalse(cert.valid)
        assertEquals("127.0.0.1", cert.subject)
        assertTrue(cert.daysRemaining!! > 300)

        // The certificate store keeps its entries as text under the preference key entries. The
        // test waits until this monitor's fragment appears in that text.
        val entry = "\"serverUrl\":\"${server.url}\",\"monitorId\":6,\"monitorName\":\"Secure page\""
        context.certDataStore.data.await { entry in it[stringPreferencesKey("entries")].orEmpty() }

        // For id 6 the hourly chart buckets count some UP beats. For the unknown id 999 the map
        // holds null.
        val charts = repo.chartData(listOf(6, 999), hours = 1)
        assertTrue(charts.getValue(6)!!.sumOf { it.up } > 0)
        assertNull(charts.getValue(999))

        // Maps each id to whether notification 2 is assigned to it. Monitor 1 does not have it, 3
        // and 6 do, and 999, which the server lacks, maps to null.
        val assigned = repo.managedPushAssignments(listOf(1, 3, 6, 999), ManagedPushNotification(2))
        assertEquals(mapOf(1 to false, 3 to true, 6 to true, 999 to null), assigned)
    }
}
