/*
 * Adds a preferences DataStore named "ursa_widgets" to every Context.
 */
package dev.telvatia.ursa.ui.widget

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * The top-level delegate keeps one shared DataStore instance for this file.
 */
internal val Context.widgetDataStore: DataStore<Preferences> by preferencesDataStore(name = "ursa_widgets")
