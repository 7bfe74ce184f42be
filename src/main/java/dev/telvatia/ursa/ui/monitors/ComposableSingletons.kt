/*
 * Holds composable lambdas as stored values, so every use shares one lambda instance instead of
 * building a new one.
 */
package dev.telvatia.ursa.ui.monitors

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import dev.telvatia.ursa.R

internal object ComposableSingletons {
    object PinnedLivePanelKt {
        /**
         * Looks up the string resource each time it composes, so the label follows the current
         * configuration, such as the locale.
         */
        internal val closeLabel: @Composable RowScope.() -> Unit = {
            Text(text = stringResource(id = R.string.incident_center_close))
        }
        internal val unpinLabel: @Composable RowScope.() -> Unit = {
            Text(text = stringResource(id = R.string.pinned_live_unpin))
        }
        // Empty content slot
        internal val emptyContent: @Composable () -> Unit = {}
    }
}
