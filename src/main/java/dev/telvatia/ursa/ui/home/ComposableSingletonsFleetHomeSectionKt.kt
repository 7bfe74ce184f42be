/*
 * Holds fixed composable lambdas for the fleet part of the home screen, each kept as a val on an
 * object so it is created once and reused on every recomposition. Each lambda resolves its text
 * with stringResource when it runs, so the text follows the current locale. The receiver type
 * decides where a lambda can be called: RowScope ones supply a single Text to row-shaped content
 * slots. LazyItemScope ones render one lazy-list item, either a section heading or an
 * OperationalStatePanel.
 */
package dev.telvatia.ursa.ui.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import dev.telvatia.ursa.R
import dev.telvatia.ursa.ui.components.OperationalStateKind
import dev.telvatia.ursa.ui.components.OperationalStatePanel
import dev.telvatia.ursa.ui.components.SectionHeading

object ComposableSingletonsFleetHomeSectionKt {
	/**
	 * Renders through SectionHeading, so it gets the same heading treatment as the other section
	 * titles on the home screen.
	 */
	internal val allServersHeading: @Composable LazyItemScope.() -> Unit = {
		SectionHeading(stringResource(R.string.home_all_servers_title))
	}

	internal val viewIssuesLabel: @Composable RowScope.() -> Unit = {
		Text(stringResource(R.string.home_fleet_view_issues))
	}

	internal val openIncidentsLabel: @Composable RowScope.() -> Unit = {
		Text(stringResource(R.string.home_fleet_open_incidents))
	}

	/**
	 * No separate locked kind appears here, so the locked state reuses the EMPTY panel kind and is
	 * told apart only by its title and description strings.
	 */
	internal val fleetLockedPanel: @Composable LazyItemScope.() -> Unit = {
		OperationalStatePanel(OperationalStateKind.EMPTY, stringResource(R.string.home_fleet_locked), stringResource(R.string.home_fleet_locked_desc))
	}

	internal val openMonitorsLabel: @Composable RowScope.() -> Unit = {
		Text(stringResource(R.string.home_open_monitors))
	}

	/**
	 * Only this lambda in the object passes the LOADING kind.
	 */
	internal val fleetLoadingPanel: @Composable LazyItemScope.() -> Unit = {
		OperationalStatePanel(OperationalStateKind.LOADING, stringResource(R.string.home_fleet_loading), stringResource(R.string.home_fleet_loading_desc))
	}

	internal val fleetEmptyPanel: @Composable LazyItemScope.() -> Unit = {
		OperationalStatePanel(OperationalStateKind.EMPTY, stringResource(R.string.home_fleet_empty), stringResource(R.string.home_fleet_empty_desc))
	}
}
