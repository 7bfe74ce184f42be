/*
 * Turns each emitted map of monitor certificate info into expiry records for the active server and
 * saves them. Nothing is written when there is no active URL, the map is empty or no certificate
 * has a resolvable expiry.
 */
package dev.telvatia.ursa.data.repository

import dev.telvatia.ursa.core.storage.CertExpiry
import dev.telvatia.ursa.core.storage.CertExpiryUtil
import dev.telvatia.ursa.data.model.CertInfo
import kotlinx.coroutines.flow.FlowCollector

internal class CertExpiryCollector(
    private val repository: MonitorRepository,
) : FlowCollector<Map<Int, CertInfo>> {

    override suspend fun emit(value: Map<Int, CertInfo>) {
        val url = repository.activeUrlValue ?: return
        if (value.isEmpty()) return

        // Read once so every certificate in this emission resolves against the same instant.
        val now = System.currentTimeMillis()
        val monitors = repository.liveMonitors.value
        val entries = ArrayList<CertExpiry>()

        value.forEach { (monitorId, certInfo) ->
            // Certificates without a resolvable expiry are skipped.
            val validTo = CertExpiryUtil.resolveValidToMillis(certInfo.validTo, certInfo.daysRemaining, now)
                ?: return@forEach
            // A monitor missing from the live list, e.g. id 7, is stored under the name "Monitor
            // 7".
            val monitorName = monitors.firstOrNull { it.id == monitorId }?.name
                ?: "Monitor $monitorId"
            entries += CertExpiry(
                url,
                monitorId,
                monitorName,
                validTo,
            )
        }

        if (entries.isNotEmpty()) {
            repository.certExpiry.saveForServer(url, entries)
        }
    }
}
