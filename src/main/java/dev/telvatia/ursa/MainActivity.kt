/*
 * Hosts the Compose UI on one shared view model and passes a notification's monitor id to it. A
 * fresh launch (onCreate) and a relaunch of the running activity (onNewIntent) both hand their
 * intent to openMonitorOf. It opens the incident view only for an id of 0 or more, since -1 marks
 * an intent without the extra.
 */
package dev.telvatia.ursa

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import dev.telvatia.ursa.ui.UrsaApp
import dev.telvatia.ursa.ui.UrsaViewModel
import dev.telvatia.ursa.ui.openIncidentDeepLink
import dev.telvatia.ursa.ui.theme.UrsaTheme

/** The app's one activity; a slow-response notification opens it on its monitor. */
class MainActivity : ComponentActivity() {
    private val vm: UrsaViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { UrsaTheme { UrsaApp(vm) } }
        openMonitorOf(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        openMonitorOf(intent)
    }

    private fun openMonitorOf(intent: Intent?) {
        val monitorId = intent?.getIntExtra(EXTRA_MONITOR_ID, -1) ?: -1
        if (monitorId >= 0) vm.openIncidentDeepLink(monitorId)
    }

    companion object {
        /** The monitor a notification is about. */
        const val EXTRA_MONITOR_ID = "dev.telvatia.ursa.MONITOR_ID"
    }
}
