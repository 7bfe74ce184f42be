package dev.telvatia.ursa

import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The program, run by hand (README): starts the server stand-in, launches MainActivity under
 * Robolectric, signs in (to -Dursa.server as -Dursa.user / -Dursa.password, else to the stand-in),
 * walks through the screens and saves a PNG of each under target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UrsaRun {
    @get:Rule(order = 0)
    val server = KumaServerRule()

    @get:Rule(order = 1)
    val fresh = FreshAppRule()

    @get:Rule(order = 2)
    val compose = createAndroidComposeRule<MainActivity>()

    private val screens = File("target/screens").apply { mkdirs() }

    private fun show(text: String) = compose.waitUntil(30_000) {
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    private fun save(name: String) {
        compose.waitForIdle()
        File(screens, "$name.png").outputStream().use {
            compose.onRoot().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        println("URSA screen: target/screens/$name.png")
    }

    private fun tap(text: String) = compose.onAllNodesWithText(text).onFirst().performClick()

    @Test
    fun run() {
        show("Connect")
        compose.onNode(hasSetTextAction() and hasText("Server address")).performTextInput(System.getProperty("ursa.server") ?: server.url)
        compose.onNode(hasSetTextAction() and hasText("Username")).performTextInput(System.getProperty("ursa.user") ?: KumaServerRule.USER)
        compose.onNode(hasSetTextAction() and hasText("Password")).performTextInput(System.getProperty("ursa.password") ?: KumaServerRule.PASSWORD)
        save("1-sign-in")
        tap("Connect")
        show("Select")
        Thread.sleep(3_000)
        save("2-monitors")
        tap(System.getProperty("ursa.monitor") ?: "Web front")
        show("Response time")
        save("3-monitor-detail")
        compose.onNodeWithContentDescription("Monitor actions").performClick()
        tap("Edit monitor")
        show("Check interval")
        save("4-monitor-editor")
        tap("Cancel")
        compose.onNodeWithContentDescription("Back").performClick()
        tap("Browse")
        save("5-browse")
        tap("Settings")
        save("6-settings")
        tap("Manage servers")
        save("7-servers")
    }
}
