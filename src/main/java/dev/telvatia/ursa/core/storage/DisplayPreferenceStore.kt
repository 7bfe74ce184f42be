package dev.telvatia.ursa.core.storage

/**
 * Only SENSITIVE mode depends on the caller's sensitiveContent flag.
 */
fun ScreenshotProtectionMode.shouldSecure(sensitiveContent: Boolean): Boolean =
    when (this) {
        ScreenshotProtectionMode.OFF -> false
        ScreenshotProtectionMode.SENSITIVE -> sensitiveContent
        ScreenshotProtectionMode.ALWAYS -> true
    }
