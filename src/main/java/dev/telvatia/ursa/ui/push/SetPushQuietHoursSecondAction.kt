/*
 * Function value of type (PushQuietHours) -> Unit that passes its argument directly to the view
 * model's setPushQuietHours.
 */
package dev.telvatia.ursa.ui.push

import dev.telvatia.ursa.core.push.PushQuietHours
import dev.telvatia.ursa.ui.UrsaViewModel

private class SetPushQuietHoursSecondAction(
    private val viewModel: UrsaViewModel,
) : (PushQuietHours) -> Unit {
    override fun invoke(quietHours: PushQuietHours) {
        viewModel.setPushQuietHours(quietHours)
    }
}
