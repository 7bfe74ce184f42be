package dev.telvatia.ursa.core.push

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import dev.telvatia.ursa.core.storage.EventLogStore
import dev.telvatia.ursa.core.storage.LocalEvent
import dev.telvatia.ursa.core.storage.LocalEventKind
import dev.telvatia.ursa.core.storage.eventLogDataStore
import dev.telvatia.ursa.data.model.Monitor
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PushGroupAlertStoreTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val server = "server-home-1"

    @Test
    fun rulesAreKeptPerServerAndEvaluatedAgainstStoredStatuses() {
        val rules = PushGroupAlertRules(mapOf(10 to PushGroupAlertRule(10, setOf(3, 1, 2), 2)))
        assertTrue(PushGroupAlertStore(context).save(server, rules))
        val store = PushGroupAlertStore(context)
        assertEquals(setOf(1, 2, 3), store.load(server).byGroupId.getValue(10).memberIds)
        assertEquals(PushGroupAlertRules(), store.load("server-other-2"))
        val transitions = PushTransitionStore(context)
        transitions.record(server, 1, 0)
        transitions.record(server, 2, 1)
        transitions.record("server-other-2", 3, 0)
        assertTrue(store.evaluation(server, 1)!!.suppressed)
        transitions.record(server, 3, 0)
        assertFalse(store.evaluation(server, 1)!!.suppressed)
    }

    @Test
    fun suppressedPushIsLogged() = runBlocking {
        context.eventLogDataStore.edit { it.clear() }
        val scope = ManagedPushScope("https://home.example", listOf(Monitor(10, "Core", "group")))
        recordPushGroupAlertSuppression(context, scope, 1, "API", PushGroupAlertEvaluation(10, 2, 3, 1), "alert-1")
        val event = EventLogStore(context).events.first().single()
        assertEquals(
            LocalEvent(
                "https://home.example", 1, "API", LocalEventKind.PUSH_SUPPRESSED,
                "Alert held back: 1 of 3 monitors in Core are down, 2 needed", event.at, "alert-1", "SUPPRESSED: GROUP_THRESHOLD",
            ),
            event,
        )
    }
}
