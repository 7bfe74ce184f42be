package dev.telvatia.ursa.ui.browse

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import dev.telvatia.ursa.R
import dev.telvatia.ursa.ui.components.SectionHeading

internal val headerItem: @Composable LazyItemScope.() -> Unit = {
    // Header item: title marked as a heading for accessibility, followed by
    // a subtitle. Rendered as a list item so it scrolls with the content.
    Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
        Text(
            text = stringResource(R.string.browse_title),
            style = MaterialTheme.typography.headlineMedium,
            modifier = Modifier.semantics { heading() },
        )
        Text(
            text = stringResource(R.string.browse_subtitle),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

internal val searchHint: @Composable () -> Unit = {
    Text(stringResource(R.string.browse_search_hint))
}

/**
 * The null content description marks this icon as decorative, so accessibility services skip it;
 * the search field's hint carries the meaning instead.
 */
internal val searchIcon: @Composable () -> Unit = {
    Icon(painter = painterResource(R.drawable.ic_search), null)
}

/**
 * Unlike the search icon, this one gets a spoken label because it acts as a control that closes
 * search.
 */
internal val closeIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.ic_close),
        contentDescription = stringResource(R.string.action_close_search),
    )
}

/**
 * The LazyItemScope receiver means this can only be invoked from a lazy list's item block.
 */
internal val searchResultsHeading: @Composable LazyItemScope.() -> Unit = {
    SectionHeading(stringResource(R.string.browse_search_results))
}
