package dev.telvatia.ursa.core.storage

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * Top-level delegate keeps one DataStore per process for "ursa_cert", as DataStore requires.
 */
internal val Context.certDataStore: DataStore<Preferences> by preferencesDataStore(name = "ursa_cert")
