/*
 * Private composables that each render one localized string resource as a Text label. Four are
 * RowScope extensions, so they can only be called where a RowScope receiver exists, such as a
 * Material3 Button's content lambda.
 */
package dev.telvatia.ursa.ui.monitors

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import dev.telvatia.ursa.R

@Composable
private fun AdvancedFilterLabel() {
    Text(stringResource(R.string.filter_advanced))
}

@Composable
private fun RowScope.DeleteLabel() {
    Text(stringResource(R.string.action_delete))
}

@Composable
private fun SavedViewNameLabel() {
    Text(stringResource(R.string.saved_view_name))
}

@Composable
private fun RowScope.SaveViewLabel() {
    Text(stringResource(R.string.saved_view_save))
}

@Composable
private fun RowScope.ApplyLabel() {
    Text(stringResource(R.string.action_apply))
}

@Composable
private fun RowScope.ClearLabel() {
    Text(stringResource(R.string.action_clear))
}
