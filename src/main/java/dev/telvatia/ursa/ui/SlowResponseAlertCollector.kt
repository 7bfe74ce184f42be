/*
 * Watches heartbeats and posts a slow-response notification when a monitor's ping crosses its
 * threshold. Each heartbeat is checked against the enable flag, the active URL, a per-monitor
 * threshold and the last alert time. Only a notification that was posted is logged and recorded,
 * so the stored alert time feeds the next check.
 */
package dev.telvatia.ursa.ui

import android.app.Application
import dev.telvatia.ursa.R
import dev.telvatia.ursa.core.storage.LocalEventKind
import dev.telvatia.ursa.core.work.ResponseAlertNotifier
import dev.telvatia.ursa.core.work.ResponseAlertUtil
import dev.telvatia.ursa.data.model.Heartbeat
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first

internal class SlowResponseAlertCollector(private val viewModel: UrsaViewModel) : FlowCollector<Heartbeat> {
    override suspend fun emit(value: Heartbeat) {
        if (!viewModel._slowAlertEnabled.value) return
        // With no active URL there is no key to scope the alert to, so the heartbeat is dropped.
        val urlKey = viewModel.store.activeUrl.first() ?: return
        val monitorKey = ResponseAlertUtil.monitorKey(urlKey, value.monitorId)
        val threshold =
            ResponseAlertUtil.effectiveThreshold(
                viewModel.alertStore.thresholdFor(monitorKey),
                viewModel._slowThresholdMs.value.toInt()
            )
        val now = System.currentTimeMillis()
        if (!ResponseAlertUtil.shouldAlert(
                value.status.code,
                value.ping,
                threshold,
                viewModel.alertStore.lastAlerted()[monitorKey],
                now
            )
        ) {
            return
        }
        // Falls back to a generated name when the monitor is not in the loaded list.
        val monitorName = viewModel.monitors.value.firstOrNull { it.id == value.monitorId }?.name ?: "Monitor ${value.monitorId}"
        // A missing ping is reported as 0.
        val ping = value.ping ?: 0
        val posted =
            ResponseAlertNotifier.notify(
                context = viewModel.getApplication<Application>(),
                urlKey = urlKey,
                monitorId = value.monitorId,
                monitorName = monitorName,
                ping = ping,
                thresholdMs = threshold,
                monitorKey = monitorKey
            )
        // Only log and remember the alert when a notification was actually posted
        if (!posted) return
        viewModel.eventLogStore.append(
            urlKey = urlKey,
            monitorId = value.monitorId,
            monitorName = monitorName,
            kind = LocalEventKind.SLOW_RESPONSE,
            reason = viewModel.getApplication<Application>().getString(R.string.event_slow_response_detail, ping, threshold),
            at = now
        )
        // The stored time is passed to shouldAlert for later heartbeats of this monitor.
        viewModel.alertStore.markAlerted(monitorKey, now)
    }
}
