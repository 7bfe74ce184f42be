/*
 * No-argument callback that calls the view model's testLocalPushNotification each time it runs.
 */
package dev.telvatia.ursa.ui.push

import dev.telvatia.ursa.ui.UrsaViewModel

private class TestLocalPushNotificationAction(
    private val viewModel: UrsaViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.testLocalPushNotification()
    }
}
