/*
 * Runs the monitor jobs of MainActivity under Robolectric on a 320dp-wide screen, against the
 * KumaServerRule server. The jobs are the detail actions, editing, bulk edit through a preview,
 * password-protected backup export and import, and slow-response notifications. Five ordered rules
 * start the server, reset storage, launch the activity, provide a temporary folder and, when a
 * test fails, print every window's semantics tree. Each test signs in through the form and acts by
 * tapping text. It then confirms the outcome on screen and, through a separate KumaClient
 * connection, in the monitor as the server keeps it.
 */
package dev.telvatia.ursa.ui

import android.Manifest
import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.printToString
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.platform.app.InstrumentationRegistry
import dev.telvatia.ursa.FreshAppRule
import dev.telvatia.ursa.KumaServerRule
import dev.telvatia.ursa.MainActivity
import dev.telvatia.ursa.core.network.KumaClient
import java.io.File
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.rules.TestWatcher
import org.junit.runner.Description
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The monitor jobs of the app, done through MainActivity against the server stand-in. The screen is
 * 320dp wide: wider, Robolectric never settles while a dialog holds a text field (its issue 8460).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w320dp-h891dp-xhdpi")
class MonitorJobsTest {
    @get:Rule(order = 0)
    val server = KumaServerRule()

    @get:Rule(order = 1)
    val fresh = FreshAppRule()

    @get:Rule(order = 2)
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * TemporaryFolder gives files that JUnit deletes after each test. Here it holds the exported
     * backup.
     */
    @get:Rule(order = 3)
    val files = TemporaryFolder()

    /** Prints the nodes of every window when a test fails. */
    @get:Rule(order = 4)
    val dump = object : TestWatcher() {
        // Prints every root, so dialog windows, which are separate roots from the activity
        // content, are included. runCatching keeps a printing error from hiding the original
        // failure.
        override fun failed(e: Throwable, description: Description) {
            runCatching { compose.onAllNodes(isRoot()).run { fetchSemanticsNodes().indices.forEach { println(get(it).printToString()) } } }
        }
    }

    /**
     * With shown set to false, waits until no node matches, as when a deleted row leaves the list.
     */
    private fun waitUntilShown(matcher: SemanticsMatcher, shown: Boolean = true) = compose.waitUntil(20_000) {
        compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() == shown
    }

    /** Waits for a condition that no node shows, running the app's main thread meanwhile. */
    private fun await(condition: () -> Boolean) = compose.waitUntil(20_000) {
        // Idling before each check lets queued main-thread work run first, such as a started
        // picker activity or a posted notification, before the condition is read.
        compose.waitForIdle()
        condition()
    }

    private fun waitFor(text: String) = waitUntilShown(hasText(text, substring = true))

    private fun field(label: String) = compose.onNode(hasSetTextAction() and hasText(label))

    private fun tap(text: String, inDialog: Boolean = false) {
        // Outside dialogs unless inDialog is set, so a dialog button is told apart from a screen
        // button with the same text, such as Delete monitor or Export backup.
        val matcher = hasText(text) and hasClickAction() and if (inDialog) hasAnyAncestor(isDialog()) else !hasAnyAncestor(isDialog())
        val node = compose.onNode(matcher)
        // performScrollTo fails on a node without a scrollable ancestor, so it is used only when
        // such an ancestor exists.
        if (compose.onAllNodes(matcher and hasAnyAncestor(hasScrollAction())).fetchSemanticsNodes().isNotEmpty()) node.performScrollTo()
        node.performClick()
    }

    /** Signs in through the form and waits until the server is saved as the active one. */
    private fun signIn(activity: ComponentActivity = compose.activity) {
        field("Server address").performTextReplacement(server.url)
        field("Username").performTextReplacement(KumaServerRule.USER)
        field("Password").performTextReplacement(KumaServerRule.PASSWORD)
        compose.onNodeWithText("Connect").performClick()
        waitFor("Front keyword")
        // The activity parameter lets a relaunched scenario pass its own activity, so the view
        // model checked is the one that activity uses.
        val vm = ViewModelProvider(activity)[UrsaViewModel::class.java]
        await { vm.activeConnection.value != null }
    }

    /**
     * Opens the overflow menu on a monitor's detail and picks the item with this text.
     */
    private fun openMonitorMenu(item: String) {
        compose.onNodeWithContentDescription("Monitor actions").performClick()
        compose.onNodeWithText(item).performClick()
    }

    /** The monitor as the server keeps it, read over a connection of its own. */
    private fun kept(id: Int): JsonObject? = runBlocking {
        val client = KumaClient(server.url, false, emptyList())
        try {
            client.connect()
            client.loginByToken(KumaServerRule.TOKEN)
            // Gives null for a monitor the server no longer has, which the delete check below
            // relies on.
            client.getMonitor(id)
        } finally {
            client.disconnect()
        }
    }

    /**
     * getValue throws when the key is missing, so an absent field fails the test with the key's
     * name.
     */
    private fun JsonObject.value(key: String) = getValue(key).jsonPrimitive

    @Test
    fun monitorDetailShowsHeartbeatsPausesResumesFavoritesChangesRangeAndDeletes() {
        signIn()
        tap("Web front")
        // The heartbeat bar is found by its content description.
        waitUntilShown(hasContentDescription("Recent heartbeats:", substring = true))
        tap("Pause monitor")
        waitFor("Monitor paused")
        waitFor("Resume monitor")
        // The server itself now records the monitor as inactive, not only the screen.
        assertEquals(false, kept(1)!!.value("active").boolean)
        tap("Resume monitor")
        waitFor("Monitor resumed")
        assertEquals(true, kept(1)!!.value("active").boolean)
        tap("Add to favorites")
        waitFor("Remove from favorites")
        tap("7d")
        // The 7d range chip becomes the selected one, and the heartbeat bar is expected again for
        // that range.
        compose.onNode(hasText("7d") and hasClickAction()).assertIsSelected()
        waitUntilShown(hasContentDescription("Recent heartbeats:", substring = true))

        openMonitorMenu("Delete monitor")
        waitFor("Delete Web front? This cannot be undone.")
        // The confirm button shares its text with the menu item, hence the dialog-only match.
        tap("Delete monitor", inDialog = true)
        waitUntilShown(hasText("Web front"), shown = false)
        // Only the deleted monitor leaves the list, and Front group is still shown.
        compose.onNodeWithText("Front group").assertExists()
        assertNull(kept(1))
    }

    @Test
    fun editedIntervalIsKeptByTheServerAndAnEmptyNameIsRefused() {
        signIn()
        tap("Server port")
        openMonitorMenu("Edit monitor")
        waitFor("Check interval (seconds)")
        // Saving with an empty name shows a message, and the server keeps the old name even though
        // the interval was also changed.
        field("Name").performTextReplacement("")
        field("Check interval (seconds)").performTextReplacement("30")
        tap("Save")
        waitFor("Enter a name.")
        assertEquals("Server port", kept(5)!!.value("name").content)

        field("Name").performTextReplacement("Local port")
        tap("Save")
        waitFor("Response time")
        waitFor("Local port")
        // The second save keeps both changes, the new name on screen and interval 30 on the
        // server.
        assertEquals(30, kept(5)!!.value("interval").int)
        openMonitorMenu("Edit monitor")
        // Reopening the editor reads 30 back into the interval field.
        waitUntilShown(hasSetTextAction() and hasText("Check interval (seconds)") and hasText("30"))
    }

    @Test
    fun bulkEditChangesTwoMonitorsThroughThePreview() {
        signIn()
        tap("Select")
        tap("Web front")
        tap("Front keyword")
        tap("Edit 2 monitors")
        // Clicks the control described by the field's label, then types 45 into the field itself.
        compose.onNodeWithContentDescription("Check interval (seconds)").performClick()
        field("Check interval (seconds)").performTextReplacement("45")
        tap("Preview", inDialog = true)
        waitFor("Review changes")
        // Both monitors go from 2 s to 45 s, so the preview shows the same row text twice.
        assertEquals(2, compose.onAllNodes(hasText("Check interval: 2 s → 45 s")).fetchSemanticsNodes().size)
        tap("Apply", inDialog = true)
        waitFor("2 monitors updated")
        // The server keeps interval 45 for monitors 1 and 2.
        assertEquals(listOf(45, 45), listOf(1, 2).map { kept(it)!!.value("interval").int })
    }

    @Test
    fun backupImportsIntoAFreshAppWithItsPasswordOnly() {
        signIn()
        tap("Servers")
        // The server is renamed so that the import can be recognised by that name in the fresh
        // app.
        tap("Rename")
        field("Server name").performTextReplacement("Home lab")
        tap("Save", inDialog = true)
        waitFor("Home lab")
        tap("Export backup")
        field("Backup password").performTextReplacement("backup-pass-1")
        field("Confirm password").performTextReplacement("backup-pass-1")
        // The dialog's Export backup starts a document picker, which is answered with the backup
        // file.
        tap("Export backup", inDialog = true)
        val backup = files.newFile("backup.json")
        compose.activityRule.scenario.onActivity { giveDocument(it, backup) }
        waitFor("Backup saved.")

        // A fresh app: the stores emptied and a new activity with its own view model.
        compose.activityRule.scenario.close()
        // fresh.before() is called by hand here to empty the stores between the two activities.
        fresh.before()
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        waitFor("Server address")
        // Signing in to the same server again shows no Home lab, so only the import can bring that
        // name back.
        scenario.onActivity { signIn(it) }
        tap("Servers")
        // The wrong password comes first and must import nothing, so Home lab is still absent when
        // the loop reaches the right password.
        for ((password, outcome) in listOf("wrong-pass-1" to "Wrong password, or the backup is damaged.", "backup-pass-1" to "Imported 1 server.")) {
            compose.onNodeWithText("Home lab").assertDoesNotExist()
            tap("Import backup")
            scenario.onActivity { giveDocument(it, backup) }
            // The password dialog opens only after the picker returns the file.
            waitUntilShown(isDialog())
            field("Backup password").performTextReplacement(password)
            tap("Import backup", inDialog = true)
            waitFor(outcome)
        }
        compose.onNodeWithText("Home lab").assertExists()
        scenario.close()
    }

    /** Answers the document picker that the activity started last with [file]. */
    private fun giveDocument(activity: Activity, file: File) {
        val shadow = shadowOf(activity)
        // Waits until the picker has been started, since the activity starts it from work queued
        // on the main thread after the tap.
        await { shadow.peekNextStartedActivityForResult() != null }
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    @Test
    fun aSlowHeartbeatPostsOneNotificationThatOpensItsMonitor() {
        // Grants the notification permission so that the slow alert can be posted.
        shadowOf(compose.activity.application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        signIn()
        tap("Settings")
        compose.onAllNodes(isToggleable()).onFirst().performClick() // the first switch: slow-response alerts
        // The global threshold is 1000 ms and the monitor's own is 100 ms. The 300 ms delay set
        // below is over 100 but under 1000, so the alert can only come from the monitor's
        // threshold, as its text confirms.
        field("Threshold (ms)").performTextReplacement("1000")
        tap("Monitors")
        tap("Web front")
        field("Slow response threshold (ms)").performScrollTo().performTextReplacement("100")
        compose.onNodeWithContentDescription("Back").performClick()
        tap("Settings")
        // Makes the target behind Web front answer after 300 ms.
        server.setOkTargetDelay(300)

        val notifications = shadowOf(compose.activity.getSystemService(NotificationManager::class.java))
        await { notifications.allNotifications.isNotEmpty() }
        // Later slow beats of the same monitor stay within the cooldown.
        val later = System.currentTimeMillis() + 5_000
        await { System.currentTimeMillis() > later }
        // single() fails if the cooldown let a second notification through.
        val posted = notifications.allNotifications.single()
        assertEquals("Web front is slow", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertTrue(posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString().endsWith("over the 100 ms threshold."))
        // savedIntent is the Intent wrapped in the notification's PendingIntent. Delivering it as
        // a new intent to the running activity opens that monitor.
        val open = shadowOf(posted.contentIntent).savedIntent
        compose.activityRule.scenario.onActivity { InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(it, open) }
        waitFor("Response time")
        compose.onNodeWithText("Web front").assertExists()

        // With the app closed, the tap starts it anew on that monitor.
        compose.activityRule.scenario.close()
        // Launching with the same intent checks a cold start, and use closes the scenario
        // afterwards.
        ActivityScenario.launch<MainActivity>(open).use {
            waitFor("Response time")
            compose.onNodeWithText("Web front").assertExists()
        }
    }
}
