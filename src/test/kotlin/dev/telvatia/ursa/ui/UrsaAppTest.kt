/*
 * Drives the whole app under Robolectric against the local server of KumaServerRule, typing into
 * the sign-in form and waiting for text in the Compose tree. Rule order matters: the server starts
 * first, FreshAppRule runs second, and only then does the Compose rule launch MainActivity.
 * Replies come from a real socket on their own schedule, so the tests poll for visible text
 * instead of sleeping a fixed time.
 */
package dev.telvatia.ursa.ui

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import dev.telvatia.ursa.FreshAppRule
import dev.telvatia.ursa.KumaServerRule
import dev.telvatia.ursa.MainActivity
import java.net.URI
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UrsaAppTest {
    @get:Rule(order = 0)
    val server = KumaServerRule()

    @get:Rule(order = 1)
    val fresh = FreshAppRule()

    @get:Rule(order = 2)
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Polls for up to 20 seconds for any node whose text contains the given text; on timeout, it
     * prints the semantics tree before rethrowing, so the failure shows what was on screen.
     */
    private fun waitFor(text: String) = try { compose.waitUntil(20_000) {
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    } } catch (e: Throwable) { println(compose.onRoot().printToString()); throw e }

    /**
     * A field is found by its label text combined with accepting text input, which keeps a button
     * or heading with the same words from matching.
     */
    private fun field(label: String): SemanticsNodeInteraction = compose.onNode(hasSetTextAction() and hasText(label))

    private fun signIn(password: String = KumaServerRule.PASSWORD) {
        field("Server address").performTextInput(server.url)
        field("Username").performTextInput(KumaServerRule.USER)
        // The password is replaced rather than typed, so a second attempt never appends to an
        // earlier wrong password.
        field("Password").performTextReplacement(password)
        compose.onNodeWithText("Connect").performClick()
    }

    @Test
    fun signInShowsTheMonitorsAfterAWrongPasswordIsRefused() {
        signIn("wrong")
        waitFor("The server refused")
        field("Password").performTextReplacement(KumaServerRule.PASSWORD)
        compose.onNodeWithText("Connect").performClick()
        waitFor("Web front")
        compose.onNodeWithText("Front group").assertIsDisplayed()
    }

    @Test
    fun aRestartWhileTheServerIsDownShowsTheSavedListUntilTheServerAnswers() {
        signIn()
        waitFor("Web front")
        // The server is saved with its session just after the list shows.
        val vm = ViewModelProvider(compose.activity)[UrsaViewModel::class.java]
        // Calling waitForIdle inside the condition lets pending Compose work run between checks;
        // closing before activeConnection is set would relaunch with nothing saved.
        compose.waitUntil(20_000) { compose.waitForIdle(); vm.activeConnection.value != null }
        compose.activityRule.scenario.close()
        // The server stops only after the activity has closed, so the relaunch finds it
        // unreachable and has to fall back to the saved list.
        server.stop()
        ActivityScenario.launch(MainActivity::class.java).use {
            waitFor("Showing monitors saved at")
            compose.onNodeWithText("Web front").assertIsDisplayed()
            // The server restarts on the same port, so the saved address reaches it again; the
            // banner disappearing within 30 seconds shows the app reconnected without any tap.
            server.start(URI(server.url).port)
            compose.waitUntil(30_000) { compose.onAllNodesWithText("Showing monitors saved", substring = true).fetchSemanticsNodes().isEmpty() }
            compose.onNodeWithText("Web front").assertIsDisplayed()
        }
    }
}
