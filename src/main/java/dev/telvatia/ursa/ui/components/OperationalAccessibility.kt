/*
 * Compose helpers for accessibility: one reads whether system animations are on, the others attach
 * live-region announcements or heading semantics.
 */
package dev.telvatia.ursa.ui.components

import android.animation.ValueAnimator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription

@Composable
fun systemMotionEnabled(): Boolean = ValueAnimator.areAnimatorsEnabled()

fun Modifier.operationalAnnouncement(message: String?, assertive: Boolean = false): Modifier = this.then(
    if (message.isNullOrBlank()) {
        Modifier
    } else {
        // Assertive interrupts current speech while polite waits; merging makes the subtree one
        // node.
        Modifier.semantics(mergeDescendants = true) {
            liveRegion = if (assertive) LiveRegionMode.Assertive else LiveRegionMode.Polite
            stateDescription = message
        }
    },
)

fun Modifier.accessibilityHeading(): Modifier = this.semantics {
    heading()
}
