/*
 * Decodes a raw severity string into a PushSeverity and maps each severity to its notification
 * channel settings; route accepts any severity decode returns.
 */
package dev.telvatia.ursa.core.push

object PushSeverityPolicy {

    /** Missing or unknown values decode to [PushSeverity.CRITICAL]. */
    fun decode(value: String?): PushSeverity {
        // Enum valueOf is case-sensitive and throws on unknown names, so "critical" or "LOUD" both
        // become null here.
        val decoded = value?.let { rawValue ->
            runCatching { PushSeverity.valueOf(rawValue) }.getOrNull()
        }
        return decoded ?: PushSeverity.CRITICAL
    }

    fun route(severity: PushSeverity): PushChannelRoute = when (severity) {
        PushSeverity.CRITICAL -> PushChannelRoute(
            channelId = "ursa_monitors_critical",
            useAlarmSound = true,
            highPriority = true,
            bypassDnd = true,
        )
        PushSeverity.STANDARD -> PushChannelRoute(
            channelId = "ursa_monitors_standard",
            useAlarmSound = false,
            highPriority = true,
            bypassDnd = false,
        )
        // The only tier without high priority.
        PushSeverity.SILENT -> PushChannelRoute(
            channelId = "ursa_monitors_silent",
            useAlarmSound = false,
            highPriority = false,
            bypassDnd = false,
        )
    }
}
