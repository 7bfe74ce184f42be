/*
 * Binds the editor's result and busy states into a one-argument callback that passes each
 * submitted form result, with both states, to StatusPageEditor$complete.
 */
package dev.telvatia.ursa.ui.statuspage

/**
 * The states are captured as objects, so complete sees their values at the time the callback runs.
 */
internal val StatusPageEditorCompleter: (androidx.compose.runtime.MutableState<dev.telvatia.ursa.ui.StatusPageFormResult?>, androidx.compose.runtime.MutableState<Boolean>) -> (dev.telvatia.ursa.ui.StatusPageFormResult) -> Unit =
    {
            result, busy ->
    { value: dev.telvatia.ursa.ui.StatusPageFormResult -> `StatusPageEditor$complete`(result, busy, value) }
}
