/*
 * Holds three text-only composable lambdas for the kiosk screen as properties of a singleton
 * object, so each lambda is created once and the same instance is reused wherever it is passed.
 */
package dev.telvatia.ursa.ui.monitors

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import dev.telvatia.ursa.R

// Shared composable lambdas used by the kiosk screen.
internal object ComposableSingletonsKioskScreenKt {

    /**
     * The RowScope receiver restricts it to Row-scoped content slots; the text keeps the inherited
     * style.
     */
    val exitLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.kiosk_exit),
        )
    }

    /**
     * The LazyItemScope receiver makes it usable only inside a lazy list item.
     */
    val monitorsHeading: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.kiosk_monitors_title),
            style = MaterialTheme.typography.titleMedium,
        )
    }

    /**
     * Takes no receiver, so any composable slot accepts it; padding is 12dp horizontally and 6dp
     * vertically.
     */
    val pausedMetricLabel: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.kiosk_metric_paused),
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
            style = MaterialTheme.typography.labelMedium,
        )
    }
}
