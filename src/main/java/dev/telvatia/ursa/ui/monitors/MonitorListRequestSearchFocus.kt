package dev.telvatia.ursa.ui.monitors

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope

/** Effect body that moves focus into the search field. */
internal class MonitorListRequestSearchFocus(
    private val searchFocusRequester: FocusRequester,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Runs as a suspending effect body that only requests focus and returns.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        searchFocusRequester.requestFocus()
    }
}
