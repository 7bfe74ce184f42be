package dev.telvatia.ursa.core.update

import android.content.Context
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * Reads the latest release from the release feed at feedUrl: a JSON object with "version" and
 * "url". Any failure (network, HTTP status, content) throws.
 */
class ReleaseClient(private val feedUrl: String) {
    @Serializable
    private data class Feed(val version: String, val url: String)

    suspend fun latest(currentVersion: String): AvailableRelease = withContext(Dispatchers.IO) {
        val connection = URL(feedUrl).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = TIMEOUT_MILLIS
            connection.readTimeout = TIMEOUT_MILLIS
            check(connection.responseCode == HttpURLConnection.HTTP_OK) { "HTTP ${connection.responseCode}" }
            val feed = json.decodeFromString(Feed.serializer(), connection.inputStream.bufferedReader().use { it.readText() })
            AvailableRelease(feed.version, feed.url, compareVersions(feed.version, currentVersion) > 0)
        } finally {
            connection.disconnect()
        }
    }

    companion object {
        /** The project's own release feed; the feed_url setting of "ursa_updates" may point elsewhere. */
        const val DEFAULT_FEED_URL = "https://telvatia.dev/ursa/releases/latest.json"
        const val PREFS = "ursa_updates"
        const val FEED_URL = "feed_url"
        private const val TIMEOUT_MILLIS = 10_000
        private val json = Json { ignoreUnknownKeys = true }

        fun feedUrl(context: Context): String =
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(FEED_URL, null) ?: DEFAULT_FEED_URL

        /**
         * Compares dotted versions number by number ("1.10" is newer than "1.9"; a missing part
         * counts as 0, a leading "v" and any "-suffix" are ignored).
         */
        fun compareVersions(a: String, b: String): Int {
            fun parts(version: String) = version.trim().removePrefix("v").substringBefore('-').split('.').map { it.toIntOrNull() ?: 0 }
            val left = parts(a)
            val right = parts(b)
            for (index in 0 until maxOf(left.size, right.size)) {
                val compared = left.getOrElse(index) { 0 }.compareTo(right.getOrElse(index) { 0 })
                if (compared != 0) return compared
            }
            return 0
        }
    }
}
