package dev.telvatia.ursa.core.update

/**
 * The latest release in the feed; newer tells whether it is newer than the running version.
 */
data class AvailableRelease(
    val version: String,
    val url: String,
    val newer: Boolean,
)
