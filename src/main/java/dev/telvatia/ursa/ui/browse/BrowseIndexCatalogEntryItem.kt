/*
 * Renders one row of the lazy browse catalog list. It takes a row index, looks up that catalog
 * entry and builds a remembered click callback that hands the entry to onCatalogEntry. The row is
 * drawn with BrowseItem from the entry's title and description. Change flags for scope and index
 * decide whether the row body runs or the composer skips to the group end.
 */
package dev.telvatia.ursa.ui.browse

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class BrowseIndexCatalogEntryItem(
    private val items: List<BrowseCatalogEntry>,
    private val onCatalogEntry: (BrowseCatalogEntry) -> Unit,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        sourceInformation(composer, "CN(it)178@8834L22:LazyDsl.kt#428nma")
        var dirty = changed
        // When the caller left the scope bits unset, the composer is asked whether scope changed,
        // and the matching bit is recorded.
        if ((dirty and 0x6) == 0) {
            dirty = dirty or (if (composer.changed(scope)) 0x4 else 0x2)
        }
        if ((dirty and 0x30) == 0) {
            dirty = dirty or (if (composer.changed(index)) 0x20 else 0x10)
        }
        // The body runs unless both scope and index are flagged unchanged and the composer permits
        // skipping.
        if (composer.shouldExecute((dirty and 0x93) != 0x92, dirty and 0x1)) {
            if (isTraceInProgress()) {
                traceEventStart(802480018, 
                    dirty, 
                    -1, 
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)"
                )
            }
            val entry = items[index]
            composer.startReplaceGroup(2106158085)
            sourceInformation(composer, "CN(entry)*444@18646L25,444@18603L68:BrowseScreen.kt#vln53")
            val title = entry.title
            val description = entry.description
            sourceInformationMarkerStart(composer, -1317531405, "CC(remember):BrowseScreen.kt#9igjgp")
            // The click lambda is rebuilt only when the callback or entry instance changed, or
            // when nothing is remembered yet. Otherwise the cached lambda is reused across
            // recompositions.
            val invalid = composer.changed(onCatalogEntry) or composer.changedInstance(entry)
            var onClick = composer.rememberedValue()
            if (invalid || onClick === Composer.Empty) {
                onClick = {
                    onCatalogEntry(entry)
                }
                composer.updateRememberedValue(onClick)
            }
            sourceInformationMarkerEnd(composer)
            BrowseItem(title, description, onClick as () -> Unit, composer, 0x0)
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
