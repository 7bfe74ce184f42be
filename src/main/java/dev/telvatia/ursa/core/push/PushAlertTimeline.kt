package dev.telvatia.ursa.core.push

/** The timeline text stored with a push event: what this device decided about the alert, and why. */
object PushAlertTimeline {
    /** e.g. "SUPPRESSED: GROUP_THRESHOLD". */
    fun decision(decision: String, reason: String): String = "$decision: $reason"
}
