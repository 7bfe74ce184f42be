package dev.telvatia.ursa.core.work

import dev.telvatia.ursa.data.model.MonitorStatus

/** The rules of slow-response alerts. */
object ResponseAlertUtil {
    /** At most one alert per monitor in this span. */
    const val COOLDOWN_MILLIS = 15 * 60_000L

    /** Stores keep per-monitor settings under this key: the server URL and the monitor id. */
    fun monitorKey(urlKey: String, monitorId: Int): String = "$urlKey#$monitorId"

    /** A monitor's own threshold wins over the global one. */
    fun effectiveThreshold(perMonitor: Int?, globalMs: Int): Int = perMonitor ?: globalMs

    /**
     * Only an UP beat (code 1) can be slow, and only when its ping is above the threshold and the
     * last alert of this monitor is at least COOLDOWN_MILLIS old.
     */
    fun shouldAlert(statusCode: Int, ping: Int?, threshold: Int, lastAlertedAt: Long?, nowMillis: Long): Boolean =
        statusCode == MonitorStatus.UP.code && ping != null && threshold > 0 && ping > threshold &&
            (lastAlertedAt == null || nowMillis - lastAlertedAt >= COOLDOWN_MILLIS)
}
