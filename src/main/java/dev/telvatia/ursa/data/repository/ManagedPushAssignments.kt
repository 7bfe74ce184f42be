package dev.telvatia.ursa.data.repository

import dev.telvatia.ursa.core.network.KumaClient
import kotlinx.coroutines.flow.first

internal suspend fun managedPushAssignments(client: KumaClient): Boolean {
    // Suspends until the notification list is ready; it never returns false.
    client.notificationListReady.first { it }
    return true
}
