/*
 * Renders one selected id as a bulleted line in the theme's error colour, labelled with the
 * matching candidate's name if there is one.
 */
package dev.telvatia.ursa.ui.monitors

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import dev.telvatia.ursa.R
import dev.telvatia.ursa.data.model.Monitor

@Composable
internal fun LazyItemScope.SelectedIdLabelItem(
    ids: List<Int>,
    candidates: List<Monitor>,
    index: Int,
) {
    val id = ids[index]
    // With duplicate ids, the first match wins; with no match, the label is the fallback string
    // resource formatted with the id.
    val label = candidates.firstOrNull { it.id == id }?.name
        ?: stringResource(R.string.monitor_fallback_name, id)
    Text(
        text = "• " + label,
        color = MaterialTheme.colorScheme.error,
    )
}
