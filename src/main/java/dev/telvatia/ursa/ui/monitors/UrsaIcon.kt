package dev.telvatia.ursa.ui.monitors

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

/** One of the app's glyphs, labelled for screen readers. */
@Composable
fun UrsaIcon(glyph: UrsaGlyph, contentDescription: String) {
    Icon(painterResource(glyph.drawable), contentDescription)
}
