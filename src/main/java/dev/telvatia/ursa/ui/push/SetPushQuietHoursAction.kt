/*
 * Hands each PushQuietHours value it receives, unchanged, to the view model's setPushQuietHours as
 * a (PushQuietHours) -> Unit callback.
 */
package dev.telvatia.ursa.ui.push

import dev.telvatia.ursa.core.push.PushQuietHours
import dev.telvatia.ursa.ui.UrsaViewModel

private class SetPushQuietHoursAction(
    private val viewModel: UrsaViewModel,
) : (PushQuietHours) -> Unit {
    override fun invoke(quietHours: PushQuietHours) {
        viewModel.setPushQuietHours(quietHours)
    }
}
