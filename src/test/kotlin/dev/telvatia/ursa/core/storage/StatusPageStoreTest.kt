package dev.telvatia.ursa.core.storage

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.test.core.app.ApplicationProvider
import dev.telvatia.ursa.data.model.SavedStatusPage
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StatusPageStoreTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    private fun page(id: String) = SavedStatusPage(id, "Page $id", "https://home.example", "slug-$id", order = 99)

    @Before
    fun clear() = runBlocking<Unit> { context.statusPageDataStore.edit { it.clear() } }

    @Test
    fun pagesKeepTheirOrderThroughUpsertMoveAndRemove() = runBlocking {
        val store = StatusPageStore(context)
        listOf("a", "b", "c").forEach { store.upsert(page(it)) }
        store.upsert(page("a").copy(name = "Renamed"))
        store.move("c", -1)
        store.move("b", +1)
        assertEquals(listOf("a" to 0, "c" to 1, "b" to 2), store.pages.first().map { it.id to it.order })
        store.remove("a")
        store.toggleFavorite("b")
        assertEquals(
            listOf(page("c").copy(order = 0), page("b").copy(order = 1, favorite = true)),
            StatusPageStore(context).pages.first(),
        )
    }

    @Test
    fun garbageReadsAsEmpty() = runBlocking {
        context.statusPageDataStore.edit { it[stringPreferencesKey("pages")] = "garbage" }
        assertEquals(emptyList<SavedStatusPage>(), StatusPageStore(context).pages.first())
    }
}
