/*
 * Holds fixed composable lambdas for the main home screen, each kept as a val on an object so it
 * is created once instead of on every recomposition. Each one resolves its strings through
 * stringResource when it runs, so the text follows the active configuration. The RowScope lambda
 * supplies a single Text to row-shaped content slots. The LazyItemScope lambdas each fill one
 * lazy-list item: the page header block, section headings for the recent, attention, fleet, server
 * and saved-views sections, or an EMPTY-kind OperationalStatePanel for the recent and attention
 * sections.
 */
package dev.telvatia.ursa.ui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

import dev.telvatia.ursa.R
import dev.telvatia.ursa.ui.components.OperationalStateKind
import dev.telvatia.ursa.ui.components.OperationalStatePanel
import dev.telvatia.ursa.ui.components.SectionHeading

object ComposableSingletonsHomeScreenKt {
	/**
	 * The RowScope receiver means it can only be invoked where a RowScope is in scope, so it
	 * supplies just the text and leaves any icon and spacing to the caller.
	 */
	internal val refreshLabel: @Composable RowScope.() -> Unit = {
		Text(stringResource(R.string.home_refresh))
	}

	internal val recentHeading: @Composable LazyItemScope.() -> Unit = {
		SectionHeading(stringResource(R.string.home_recent_title))
	}

	internal val recentEmptyPanel: @Composable LazyItemScope.() -> Unit = {
		OperationalStatePanel(OperationalStateKind.EMPTY, stringResource(R.string.home_recent_empty), stringResource(R.string.home_recent_empty_desc))
	}

	/**
	 * Stacks the screen title above its subtitle with a fixed 2.dp gap, all inside a single lazy
	 * item, so the header scrolls away with the list.
	 */
	internal val headerBlock: @Composable LazyItemScope.() -> Unit = {
		Column(
			verticalArrangement = Arrangement.spacedBy(2.dp),
		) {
			Text(
				text = stringResource(R.string.home_title),
				modifier = Modifier.semantics {
					heading()
				},
				style = MaterialTheme.typography.headlineMedium,
			)
			// onSurfaceVariant and bodyMedium give the subtitle lower emphasis than the title
			// above it.
			Text(
				text = stringResource(R.string.home_subtitle),
				color = MaterialTheme.colorScheme.onSurfaceVariant,
				style = MaterialTheme.typography.bodyMedium,
			)
		}
	}

	internal val attentionHeading: @Composable LazyItemScope.() -> Unit = {
		SectionHeading(stringResource(R.string.home_attention_title))
	}

	/**
	 * Uses the EMPTY kind to show that no attention items exist, with its own title and
	 * description so the message reads as a positive state.
	 */
	internal val attentionClearPanel: @Composable LazyItemScope.() -> Unit = {
		OperationalStatePanel(OperationalStateKind.EMPTY, stringResource(R.string.home_attention_clear), stringResource(R.string.home_attention_clear_desc))
	}

	internal val fleetHeading: @Composable LazyItemScope.() -> Unit = {
		SectionHeading(stringResource(R.string.home_fleet_title))
	}

	internal val serverHeading: @Composable LazyItemScope.() -> Unit = {
		SectionHeading(stringResource(R.string.home_server_title))
	}

	internal val savedViewsHeading: @Composable LazyItemScope.() -> Unit = {
		SectionHeading(stringResource(R.string.home_saved_views_title))
	}
}
