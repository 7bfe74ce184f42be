package dev.telvatia.ursa.data.model

/** One thing that an [AccessProfile] may allow on a server. */
enum class AccessCapability {
    /** Adding monitors, e.g. from a preset. */
    MONITOR_CREATE,
}
