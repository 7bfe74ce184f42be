package dev.telvatia.ursa.core.storage

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/** One DataStore per process for the saved status pages, as DataStore requires. */
internal val Context.statusPageDataStore: DataStore<Preferences> by preferencesDataStore(name = "ursa_status_pages")
