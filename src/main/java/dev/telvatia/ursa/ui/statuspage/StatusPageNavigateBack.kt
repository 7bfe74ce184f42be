/*
 * Binds the editor flag, the view model and the adding, editing and selection states into a
 * no-argument back action that calls StatusPageScreen$navigateBack.
 */
package dev.telvatia.ursa.ui.statuspage

/**
 * editorOpen is a plain Boolean fixed when the action is built, while the states are read when it
 * runs, so the action must be rebuilt whenever editorOpen changes.
 */
internal val StatusPageNavigateBack: (kotlin.Boolean, dev.telvatia.ursa.ui.UrsaViewModel, androidx.compose.runtime.MutableState<Boolean>, androidx.compose.runtime.MutableState<String?>, androidx.compose.runtime.State<String?>) -> () -> Unit =
    {
            editorOpen, vm, adding, editingId, selectedId ->
    { `StatusPageScreen$navigateBack`(editorOpen, vm, adding, editingId, selectedId) }
}
