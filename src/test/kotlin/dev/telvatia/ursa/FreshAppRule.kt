package dev.telvatia.ursa

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import dev.telvatia.ursa.core.storage.MonitorPresetStore
import dev.telvatia.ursa.core.storage.alertDataStore
import dev.telvatia.ursa.core.storage.connectionDataStore
import dev.telvatia.ursa.core.storage.eventLogDataStore
import dev.telvatia.ursa.core.storage.monitorPreferenceDataStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource

/**
 * Empties the app's stores before the activity starts: a DataStore lives as long as the test JVM,
 * so each test would otherwise see what the one before saved. The view-model factory's shared
 * instance is dropped too: it keeps the first test's Application, which view models would get.
 */
class FreshAppRule : ExternalResource() {
    public override fun before() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
        listOf(context.connectionDataStore, context.alertDataStore, context.monitorPreferenceDataStore, context.eventLogDataStore)
            .forEach { store -> store.edit { it.clear() } }
        MonitorPresetStore(context).run { presets.first().forEach { remove(it.id) } }
    }
}
