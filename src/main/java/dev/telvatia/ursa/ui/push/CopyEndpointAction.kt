/*
 * Places the endpoint string given at construction on the Compose clipboard as plain text.
 */
package dev.telvatia.ursa.ui.push

import android.content.ClipData

import androidx.compose.ui.platform.ClipEntry
import androidx.compose.ui.platform.Clipboard

private class CopyEndpointAction(
    private val clipboard: Clipboard,
    private val endpoint: String,
) {
    /**
     * Suspends because Clipboard.setClipEntry is a suspend call, so callers must invoke this from
     * a coroutine.
     */
    suspend operator fun invoke() {
        clipboard.setClipEntry(ClipEntry(ClipData.newPlainText("UnifiedPush endpoint", endpoint)))
    }
}
