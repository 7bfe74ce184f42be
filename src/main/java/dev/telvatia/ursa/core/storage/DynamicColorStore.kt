package dev.telvatia.ursa.core.storage

import android.content.Context
import androidx.core.content.edit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext

/** The dynamic colour setting (colours from the wallpaper where the device offers them); on by default. */
object DynamicColorStore {
    private const val PREFS = "ursa_display"
    private const val KEY = "dynamic_color"

    private val _enabled = MutableStateFlow(true)
    val enabled: StateFlow<Boolean> = _enabled.asStateFlow()

    /** Reads the stored setting into [enabled]; called once at start. A stored value that is no Boolean reads as on. */
    fun load(context: Context) {
        _enabled.value = prefs(context).all[KEY] as? Boolean ?: true
    }

    suspend fun setEnabled(context: Context, enabled: Boolean) {
        _enabled.value = enabled
        withContext(Dispatchers.IO) { prefs(context).edit(commit = true) { putBoolean(KEY, enabled) } }
    }

    private fun prefs(context: Context) = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
