/*
 * Suspends until the client's notificationListReady flow emits true, then returns that true;
 * `first` throws if the flow completes before that.
 */
package dev.telvatia.ursa.data.repository

import dev.telvatia.ursa.core.network.KumaClient
import kotlinx.coroutines.flow.first

internal suspend fun awaitNotificationListReady(client: KumaClient): Boolean =
    client.notificationListReady.first { it }
