/*
 * Builds the same callback as StatusPageEditorCompleter: it binds the result and busy states and
 * forwards each form result to StatusPageEditor$complete.
 */
package dev.telvatia.ursa.ui.statuspage

internal val StatusPageEditorTopCompleter: (androidx.compose.runtime.MutableState<dev.telvatia.ursa.ui.StatusPageFormResult?>, androidx.compose.runtime.MutableState<Boolean>) -> (dev.telvatia.ursa.ui.StatusPageFormResult) -> Unit =
    {
            result, busy ->
    { value: dev.telvatia.ursa.ui.StatusPageFormResult -> `StatusPageEditor$complete`(result, busy, value) }
}
