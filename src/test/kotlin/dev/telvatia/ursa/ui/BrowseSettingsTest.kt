/*
 * Exercises the Browse and Settings screens of MainActivity under Robolectric. Each test signs in
 * through the form to the KumaServerRule server, with storage reset by FreshAppRule. The rule
 * order has the server running and the app reset before the activity launches. The helpers find
 * nodes by text, label or role and wait up to 20 seconds for them. The tests cover search, monitor
 * presets, inventory export through the document picker, slow-alert thresholds that must survive a
 * new view model, compact rows, and the update check. Each result is checked on screen and, where
 * it matters, on the server or in the written file.
 */
package dev.telvatia.ursa.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.printToString
import androidx.lifecycle.ViewModelProvider
import dev.telvatia.ursa.FreshAppRule
import dev.telvatia.ursa.KumaServerRule
import dev.telvatia.ursa.MainActivity
import dev.telvatia.ursa.core.network.KumaClient
import dev.telvatia.ursa.core.update.ReleaseClient
import dev.telvatia.ursa.data.model.Monitor
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** BROWSE and SETTINGS through the app, signed in to the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class BrowseSettingsTest {
    /**
     * Order 0 brings the server up first, so its url exists before the app is reset and launched.
     */
    @get:Rule(order = 0)
    val server = KumaServerRule()

    @get:Rule(order = 1)
    val fresh = FreshAppRule()

    /**
     * Launched last, so MainActivity starts against emptied storage and a running server.
     */
    @get:Rule(order = 2)
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Polls for up to 20 seconds until some node matches. On timeout it prints the semantics tree
     * to standard output, ignoring any error from printing, and then rethrows so the test still
     * fails.
     */
    private fun waitFor(matcher: SemanticsMatcher) = try { compose.waitUntil(20_000) {
        compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()
    } } catch (e: Throwable) { runCatching { println(compose.onRoot().printToString()) }; throw e }

    /**
     * Matches any node whose text contains the string, not only nodes with equal text.
     */
    private fun waitFor(text: String) = waitFor(hasText(text, substring = true))

    private fun field(label: String) = compose.onNode(hasSetTextAction() and hasText(label))

    /**
     * Clicks the first clickable node whose text is exactly this one. With scroll set, it first
     * brings the node into view, which items far down a scrolling screen need.
     */
    private fun tap(text: String, scroll: Boolean = false) = compose.onAllNodes(hasText(text) and hasClickAction()).onFirst()
        .also { if (scroll) it.performScrollTo() }.performClick()

    /**
     * Limits the match to nodes inside a dialog, so a dialog's Save or Delete is not confused with
     * a screen button that has the same text.
     */
    private fun tapInDialog(text: String) = compose.onNode(hasText(text) and hasClickAction() and hasAnyAncestor(isDialog())).performClick()

    /**
     * Switches screens through the selectable navigation entries used here: Monitors, Browse and
     * Settings.
     */
    private fun section(label: String) = compose.onNode(isSelectable() and hasText(label)).performClick()

    /** The Settings switches in their order: slow alerts, compact display, dynamic colour. */
    private fun switch(index: Int): SemanticsNodeInteraction = compose.onAllNodes(isToggleable())[index]

    /**
     * Fills the form with the rule's address, user and password, then waits in order for a monitor
     * row, for the view model's active connection and for Compose to go idle. Tests therefore
     * start on a filled Monitors screen.
     */
    private fun signIn() {
        field("Server address").performTextInput(server.url)
        field("Username").performTextInput(KumaServerRule.USER)
        field("Password").performTextReplacement(KumaServerRule.PASSWORD)
        compose.onNodeWithText("Connect").performClick()
        waitFor("Web front")
        // The sign-in ends by opening MONITORS once the server is saved as the active one.
        compose.waitUntil(20_000) { ViewModelProvider(compose.activity)[UrsaViewModel::class.java].activeConnection.value != null }
        compose.waitForIdle()
    }

    /** The monitors as the server keeps them, read by a client of its own. */
    private fun serverMonitors(): Collection<Monitor> = runBlocking {
        val client = KumaClient(server.url, false, emptyList())
        // disconnect runs in finally, so the client is closed even when the sign-in assertion
        // fails.
        try {
            assertTrue(client.connect() && client.loginByToken(KumaServerRule.TOKEN))
            // Suspends until monitorListReady emits true, and only then reads the monitors map.
            client.monitorListReady.first { it }
            client.monitors.value.values
        } finally {
            client.disconnect()
        }
    }

    @Test
    fun searchFindsAMonitorAndOpensIt() {
        signIn()
        section("Browse")
        // onNode demands exactly one match, here the Browse search field.
        compose.onNode(hasSetTextAction()).performTextInput("keyword")
        waitFor("Front keyword")
        // Web front does not contain the query, so it must be filtered out of the results.
        assertTrue(compose.onAllNodesWithText("Web front").fetchSemanticsNodes().isEmpty())
        tap("Front keyword")
        // The Monitor actions button shows that the monitor's detail screen is open.
        waitFor(hasContentDescription("Monitor actions"))
        compose.onAllNodesWithText("Front keyword").onFirst().assertIsDisplayed()
    }

    // A text field in a dialog never lets Compose go idle under Robolectric on screens wider than 320dp.
    @Config(qualifiers = "w320dp-h891dp-xhdpi")
    @Test
    fun aPresetFromTheEditorCreatesAPausedMonitorOnTheServerAndDeletingItEmptiesTheList() {
        signIn()
        tap("Web front")
        compose.onNodeWithContentDescription("Monitor actions").performClick()
        tap("Edit monitor")
        waitFor("Save as preset")
        // Saves the edited monitor's settings as a preset named Front preset. The editor is then
        // left with Cancel, so the monitor itself is not saved.
        tap("Save as preset", scroll = true)
        field("Preset name").performTextReplacement("Front preset")
        tapInDialog("Save")
        waitFor("Preset saved.")
        tap("Cancel", scroll = true)
        compose.onNodeWithContentDescription("Back").performClick()
        section("Browse")
        tap("Monitor presets", scroll = true)
        waitFor("Front preset")
        // Create opens a new-monitor form from the preset, and the test renames the copy before
        // saving.
        tap("Create")
        waitFor("New monitor")
        field("Name").performTextReplacement("Front copy")
        tap("Save", scroll = true)
        // The new monitor's detail offers Resume monitor, which shows it was created paused. The
        // server check below confirms this.
        waitFor("Resume monitor")
        val copy = serverMonitors().single { it.name == "Front copy" }
        assertFalse(copy.active)
        compose.onNodeWithContentDescription("Back").performClick()
        section("Browse")
        tap("Monitor presets", scroll = true)
        // The first Delete is the preset row's button. The second confirms in the dialog.
        tap("Delete")
        tapInDialog("Delete")
        waitFor("No presets saved yet")
        assertTrue(compose.onAllNodesWithText("Front preset").fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun exportsWriteTheMonitorsToThePickedDocumentAndACancelledPickerWritesNothing() {
        signIn()
        section("Browse")
        tap("Export monitor inventory", scroll = true)
        // The export screen counts the 7 monitors that the server holds.
        waitFor("7 monitors")
        // Robolectric's activity shadow records started activities, so the file picker can be
        // answered without any picker UI.
        val shadow = shadowOf(compose.activity)
        val dir = compose.activity.cacheDir
        // Taps an export button, checks the MIME type of the picker intent, answers it with result
        // and a file Uri, and then lets the write finish.
        fun export(button: String, mimeType: String, result: Int, file: File) {
            tap(button, scroll = true)
            val intent = shadow.nextStartedActivityForResult.intent
            assertEquals(mimeType, intent.type)
            shadow.receiveResult(intent, result, Intent().setData(Uri.fromFile(file)))
            compose.waitForIdle()
        }
        // All seven monitor names of the server, each of which must appear in both exports.
        val names = listOf("Web front", "Front keyword", "Broken page", "Front group", "Server port", "Secure page", "Old host")
        for ((button, type, ext) in listOf(Triple("Export as CSV", "text/csv", "csv"), Triple("Export as HTML", "text/html", "html"))) {
            val file = File(dir, "inventory.$ext")
            export(button, type, Activity.RESULT_OK, file)
            waitFor("Saved 7 monitors")
            val text = file.readText()
            names.forEach { assertTrue("$it in $ext", text.contains(it)) }
        }
        // Only the HTML export is checked for markup.
        assertTrue(File(dir, "inventory.html").readText().contains("<html", ignoreCase = true))
        val cancelled = File(dir, "cancelled.csv")
        // A cancelled picker must create no file.
        export("Export as CSV", "text/csv", Activity.RESULT_CANCELED, cancelled)
        assertFalse(cancelled.exists())
        // No node may contain Saved after the cancel, so the earlier success messages must also be
        // gone from the screen.
        assertTrue(compose.onAllNodesWithText("Saved", substring = true).fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun slowAlertsShowTheOverrideAndKeepTheThresholdsInANewViewModel() {
        // Grants the notification permission before sign-in, because the slow-alert switch is
        // turned on below.
        shadowOf(compose.activity.application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        signIn()
        tap("Web front")
        waitFor("Response time")
        // While slow alerts are off, the monitor detail has no per-monitor threshold field.
        assertTrue(compose.onAllNodesWithText("Slow response threshold (ms)").fetchSemanticsNodes().isEmpty())
        compose.onNodeWithContentDescription("Back").performClick()
        section("Settings")
        switch(0).performClick()
        // The global threshold starts at 2000 ms and is changed to 1500.
        field("Threshold (ms)").assert(hasText("2000")).performTextReplacement("1500")
        section("Monitors")
        tap("Web front")
        field("Slow response threshold (ms)").performScrollTo().performTextReplacement("900")
        compose.waitForIdle()
        // A new view model reads both thresholds back from storage.
        compose.activity.viewModelStore.clear()
        // Recreating after clearing the store forces a new UrsaViewModel to read the settings from
        // storage instead of from memory.
        compose.activityRule.scenario.recreate()
        waitFor("Web front")
        section("Settings")
        switch(0).assertIsOn()
        field("Threshold (ms)").assert(hasText("1500"))
        section("Monitors")
        tap("Web front")
        // The per-monitor 900 ms is read back next to the global 1500 ms.
        waitFor(hasSetTextAction() and hasText("Slow response threshold (ms)") and hasText("900"))
    }

    @Test
    fun compactDisplayDropsTheSecondLineOfTheRows() {
        signIn()
        // A lambda, so each call finds the row again after recomposition instead of reusing an old
        // node.
        val row = { compose.onAllNodes(hasClickAction() and hasText("Web front")).onFirst() }
        row().assert(hasText("http"))
        // The row's height with two lines, kept for the comparison after compact display is turned
        // on.
        val height = row().fetchSemanticsNode().size.height
        section("Settings")
        switch(1).performClick()
        section("Monitors")
        waitFor("Web front")
        // With compact display on, the row's text no longer contains the url line, and the row
        // becomes shorter.
        row().assert(hasText("http").not())
        assertTrue(row().fetchSemanticsNode().size.height < height)
    }

    @Test
    fun theUpdateCheckTellsOfANewerReleaseTheSameVersionAndAFeedThatIsDown() {
        // Points the update feed, kept in ReleaseClient's preferences, at the server's release
        // file. commit writes synchronously, so the value is stored before the check runs.
        val prefs = compose.activity.getSharedPreferences(ReleaseClient.PREFS, Context.MODE_PRIVATE)
        prefs.edit().putString(ReleaseClient.FEED_URL, "${server.url}/releases/latest.json").commit()
        signIn()
        section("Settings")
        tap("Check for updates", scroll = true)
        waitFor("Version 1.2.0 is available.")
        tap("Open release", scroll = true)
        // Open release starts an activity whose data is the apk url given by the feed.
        assertEquals("${server.url}/releases/ursa-1.2.0.apk", shadowOf(compose.activity).nextStartedActivity.dataString)
        val packageName = compose.activity.packageName
        // Setting the installed versionName to 1.2.0, the feed's version, turns the same check
        // into up to date.
        shadowOf(compose.activity.packageManager).getInternalMutablePackageInfo(packageName).versionName = "1.2.0"
        tap("Check for updates", scroll = true)
        waitFor("URSA is up to date.")
        // Binds a free loopback port and closes it at once, which leaves a port with no listener
        // for the failing feed url.
        val closedPort = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        prefs.edit().putString(ReleaseClient.FEED_URL, "http://127.0.0.1:$closedPort/releases/latest.json").commit()
        tap("Check for updates", scroll = true)
        waitFor("The update check failed.")
    }
}
