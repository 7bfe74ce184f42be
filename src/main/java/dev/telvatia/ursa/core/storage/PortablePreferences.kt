package dev.telvatia.ursa.core.storage

import kotlinx.serialization.Serializable

/**
 * The settings a connection backup carries to another device. Thresholds are in ms; per-monitor
 * thresholds are keyed like ResponseAlertUtil.monitorKey, favourites by server URL. The property
 * names are the backup format's field names.
 */
@Serializable
data class PortablePreferences(
    val dynamicColor: Boolean,
    val slowAlertsEnabled: Boolean,
    val slowAlertThresholdMs: Long,
    val perMonitorThresholds: Map<String, Int>,
    val favoritesByServer: Map<String, Set<Int>>,
)
