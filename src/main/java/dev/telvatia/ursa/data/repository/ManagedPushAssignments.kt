/*
 * Checks in parallel, bounded by the shared semaphore, whether each monitor has the given
 * notification assigned, mapping its id to true, false or null when unknown.
 */
package dev.telvatia.ursa.data.repository

import dev.telvatia.ursa.core.network.KumaClient
import dev.telvatia.ursa.data.model.ManagedPushNotification
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

/**
 * Duplicate ids are collapsed first, so each monitor is queried once and keyed once.
 */
internal suspend fun CoroutineScope.managedPushAssignments(
    monitorIds: List<Int>,
    permits: Semaphore,
    client: KumaClient,
    notification: ManagedPushNotification,
): Map<Int, Boolean?> =
    monitorIds.distinct().map { monitorId ->
        async {
            permits.withPermit {
                monitorId to try {
                    client.monitorNotificationIds(monitorId)?.contains(notification.id)
                } catch (e: CancellationException) {
                    // Cancellation is rethrown so the coroutine stops rather than being recorded
                    // as unknown.
                    throw e
                } catch (e: Exception) {
                    // A failed lookup leaves the assignment unknown.
                    null
                }
            }
        }
    }.awaitAll().toMap()
