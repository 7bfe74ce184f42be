package dev.telvatia.ursa.ui.statuspage

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import dev.telvatia.ursa.ui.components.accessibilityHeading

/**
 * A small heading over one part of a status page.
 */
@Composable
fun SectionLabel(text: String) {
    Text(
        text = text,
        style = MaterialTheme.typography.labelLarge,
        color = MaterialTheme.colorScheme.primary,
        modifier = Modifier.accessibilityHeading(),
    )
}
