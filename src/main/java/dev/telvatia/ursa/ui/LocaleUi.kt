/*
 * Keeps embedded strings readable in mixed-direction text, either by wrapping them in Unicode bidi
 * marks or by forcing left-to-right layout.
 */
package dev.telvatia.ursa.ui

import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextDirection
import androidx.core.text.BidiFormatter

internal fun bidirectionalWrap(value: String): String =
    BidiFormatter.getInstance().unicodeWrap(value)

/**
 * Copying the ambient style keeps its font and size unchanged.
 */
@Composable
internal fun leftToRightTextStyle(): TextStyle =
    LocalTextStyle.current.copy(textDirection = TextDirection.Ltr)
