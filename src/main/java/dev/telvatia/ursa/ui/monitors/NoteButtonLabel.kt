/*
 * Row-scoped composable label whose text depends on whether a note is present.
 */
package dev.telvatia.ursa.ui.monitors

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import dev.telvatia.ursa.R

private class NoteButtonLabel(
    private val note: String?
) : @Composable (RowScope) -> Unit {

    @Composable
    override fun invoke(scope: RowScope) {

        // A null note picks the add string; any non-null note, even an empty one, picks edit.
        Text(stringResource(if (note == null) R.string.incident_note_add else R.string.incident_note_edit))

    }
}
