package dev.telvatia.ursa.data.repository

import dev.telvatia.ursa.core.network.KumaClient
import dev.telvatia.ursa.data.model.KumaNotification
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

/** Forwards the client's notifications, or an empty-emitting flow when disconnected. */
internal suspend fun FlowCollector<List<KumaNotification>>.emitClientNotifications(client: KumaClient?) {
    // Without a client, collectors get exactly one empty list, never a null and never no value.
    emitAll(client?.notifications ?: flowOf(emptyList()))
}
