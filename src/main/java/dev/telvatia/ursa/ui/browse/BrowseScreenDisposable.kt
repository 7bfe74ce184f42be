/*
 * Disposable effect result that, on dispose, invokes the current sensitive-content callback held
 * in State with false.
 */
package dev.telvatia.ursa.ui.browse

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State

class BrowseScreenDisposable(
    private val currentSensitiveContentChanged: State<(Boolean) -> Unit>,
) : DisposableEffectResult {
    override fun dispose() {
        currentSensitiveContentChanged.value.invoke(false)
    }
}
