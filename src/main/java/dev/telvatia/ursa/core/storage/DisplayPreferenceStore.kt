/*
 * Stores the compact-display flag in private shared preferences and mirrors it in a StateFlow, and
 * maps a screenshot protection mode to whether a screen should be secured.
 */
package dev.telvatia.ursa.core.storage

import android.content.Context
import androidx.core.content.edit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** How monitors are displayed on this device: compactDisplay gives one-line rows. */
class DisplayPreferenceStore(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    /**
     * Read from preferences once at construction, defaulting to false, so writes to the same key
     * from elsewhere are not picked up.
     */
    private val _compactDisplay = MutableStateFlow(prefs.getBoolean(COMPACT_DISPLAY, false))
    val compactDisplay: StateFlow<Boolean> = _compactDisplay.asStateFlow()

    fun setCompactDisplay(enabled: Boolean) {
        prefs.edit { putBoolean(COMPACT_DISPLAY, enabled) }
        _compactDisplay.value = enabled
    }

    private companion object {
        const val PREFS = "ursa_display"
        const val COMPACT_DISPLAY = "compact_display"
    }
}

/**
 * SENSITIVE follows the argument, so SENSITIVE.shouldSecure(false) returns false while ALWAYS
 * returns true.
 */
fun ScreenshotProtectionMode.shouldSecure(sensitiveContent: Boolean): Boolean =
    when (this) {
        ScreenshotProtectionMode.OFF -> false
        ScreenshotProtectionMode.SENSITIVE -> sensitiveContent
        ScreenshotProtectionMode.ALWAYS -> true
    }
