/*
 * Wraps string resources in Text composables so that PushScreen can pass them straight into slot
 * parameters. Each label is a val on a singleton object, so one lambda instance is shared by every
 * composition. The string itself is looked up with stringResource only when the lambda runs inside
 * composition, so it follows the current configuration, including locale. Lambdas without a
 * receiver fit plain slots such as titles and dialog text. Lambdas with a RowScope receiver match
 * the content slot of Material3 buttons.
 */
package dev.telvatia.ursa.ui.push

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import dev.telvatia.ursa.R

/**
 * Text slots for PushScreen: string resource labels that can only be
 * resolved inside a Composable context.
 */
object PushScreenComposables {

    /**
     * Has no receiver, so it fits a plain () -> Unit slot such as a navigation or top-bar label
     * rather than a button's RowScope content.
     */
    val notificationsLabel: @Composable () -> Unit = { Text(stringResource(R.string.nav_notifications)) }

    /**
     * The RowScope receiver is only there to match the button content signature; the body does not
     * use it.
     */
    val refreshLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.push_refresh)) }
    val allowButtonLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.push_allow_button)) }
    val testLocalButtonLabel: @Composable RowScope.() -> Unit =
        { Text(stringResource(R.string.push_test_local_button)) }
    val quietHoursDndButtonLabel: @Composable RowScope.() -> Unit =
        { Text(stringResource(R.string.push_quiet_hours_dnd_button)) }
    val useLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.push_use)) }
    val copyLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.push_copy)) }
    val disconnectLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.push_disconnect)) }

    // ── Kuma buttons ────────────────────────────────────────────────────────

    val kumaCheckLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.push_kuma_check)) }
    val kumaRetryLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.push_kuma_retry)) }
    val kumaAllLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.push_kuma_all)) }
    val kumaNoneLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.push_kuma_none)) }
    val kumaRemoveLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.push_kuma_remove)) }
    val testKumaButtonLabel: @Composable RowScope.() -> Unit =
        { Text(stringResource(R.string.push_test_kuma_button)) }
    /**
     * Renders the same resource as kumaRemoveLabel, so editing push_kuma_remove changes both
     * labels.
     */
    val kumaRemoveButtonLabel: @Composable RowScope.() -> Unit =
        { Text(stringResource(R.string.push_kuma_remove)) }

    /**
     * Shares action_cancel with cancelDialogLabel and cancelSheetLabel, so these three labels
     * always read the same.
     */
    val cancelLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.action_cancel)) }

    // ── Remove confirmation ─────────────────────────────────────────────────

    val kumaRemoveTitle: @Composable () -> Unit = { Text(stringResource(R.string.push_kuma_remove_title)) }
    val kumaRemoveDescLabel: @Composable () -> Unit = { Text(stringResource(R.string.push_kuma_remove_desc)) }
    val cancelDialogLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.action_cancel)) }

    val cancelSheetLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.action_cancel)) }
    val doneLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.action_done)) }
}
