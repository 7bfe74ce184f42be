/*
 * On dispose, sets the view's keepScreenOn flag back to the previously captured value.
 */
package dev.telvatia.ursa.ui.monitors

import android.view.View
import androidx.compose.runtime.DisposableEffectResult

private class RestoreKeepScreenOn(private val view: View, private val previous: Boolean) : DisposableEffectResult {
    override fun dispose() {
        view.keepScreenOn = previous
    }
}
