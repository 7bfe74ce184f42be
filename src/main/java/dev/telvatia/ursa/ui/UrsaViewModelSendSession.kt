/*
 * Forwards a session transfer to WearSessionBridge, with the view model's application as context,
 * and returns the bridge's send result.
 */
package dev.telvatia.ursa.ui

import dev.telvatia.ursa.core.wear.WearSessionBridge
import dev.telvatia.ursa.core.wear.WearSessionSendResult
import dev.telvatia.ursa.core.wear.WearSessionTransfer

suspend fun UrsaViewModel.sendSession(transfer: WearSessionTransfer): WearSessionSendResult =
    WearSessionBridge.send(getApplication(), transfer)
