/*
 * Stores the saved status pages as one encrypted JSON string under a single preferences key and
 * exposes them as a flow. Each write runs inside a DataStore edit that decodes the current list,
 * changes it, then encodes and encrypts it back. Reading falls back to an empty list when the key
 * is absent, decryption returns null or the JSON fails to parse.
 */
package dev.telvatia.ursa.core.storage

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import dev.telvatia.ursa.data.model.SavedStatusPage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

class StatusPageStore(context: Context) {
  private val appContext = context.applicationContext
  private val crypto = Crypto(appContext)
  /**
   * Unknown JSON keys are ignored, so stored entries with extra fields still decode.
   */
  private val json = Json { ignoreUnknownKeys = true }

  private val pagesKey = stringPreferencesKey("pages")

  val pages: Flow<List<SavedStatusPage>> =
    appContext.statusPageDataStore.data.map { decode(it) }

  suspend fun upsert(page: SavedStatusPage) {
    appContext.statusPageDataStore.edit { prefs ->
      val current = decode(prefs)
      val existing = current.firstOrNull { it.id == page.id }
      // An existing page keeps its position, while a new one goes after the highest order: orders
      // 0, 1, 2 give 3, and an empty list gives -1 + 1 = 0.
      val order = existing?.order ?: ((current.maxOfOrNull { it.order } ?: -1) + 1)
      // Dropping any entry with the same id before appending keeps ids unique.
      val merged = current.filterNot { it.id == page.id } + page.copy(order = order)
      prefs[pagesKey] = encode(StatusPageOrdering.normalized(merged))
    }
  }

  suspend fun remove(id: String) {
    appContext.statusPageDataStore.edit { prefs ->
      val updated = decode(prefs).filterNot { it.id == id }
      prefs[pagesKey] = encode(StatusPageOrdering.normalized(updated))
    }
  }

  suspend fun toggleFavorite(id: String) {
    appContext.statusPageDataStore.edit { prefs ->
      val pages = decode(prefs).map { if (it.id == id) it.copy(favorite = !it.favorite) else it }
      prefs[pagesKey] = encode(pages)
    }
  }

  suspend fun move(id: String, direction: Int) {
    appContext.statusPageDataStore.edit { prefs ->
      val moved = StatusPageOrdering.move(decode(prefs), id, direction)
      prefs[pagesKey] = encode(moved)
    }
  }

  private fun encode(pages: List<SavedStatusPage>): String {
    return crypto.encrypt(json.encodeToString(ListSerializer(SavedStatusPage.serializer()), pages))
  }

  private fun decode(prefs: Preferences): List<SavedStatusPage> {
    val encrypted = prefs[pagesKey] ?: return emptyList()
    val decoded = crypto.decrypt(encrypted) ?: return emptyList()
    val pages =
      runCatching {
        json.decodeFromString(ListSerializer(SavedStatusPage.serializer()), decoded)
      }.getOrDefault(emptyList())
    return StatusPageOrdering.normalized(
      pages.filter {
        it.id.isNotBlank() && it.name.isNotBlank() && it.url.isNotBlank() &&
          it.slug.isNotBlank()
      },
    )
  }
}
