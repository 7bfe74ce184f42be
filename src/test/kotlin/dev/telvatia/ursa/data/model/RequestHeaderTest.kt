/*
 * Checks that normalizedOrNull trims both parts and keeps a header whose name uses only token
 * characters and whose value is one non-blank line. An empty, spaced, colon-bearing or non-ASCII
 * name, a blank value, or a value with a line break gives null.
 */
package dev.telvatia.ursa.data.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class RequestHeaderTest {
    @Test
    fun `headers are trimmed, and token names with single-line non-empty values pass`() {
        assertEquals(RequestHeader("X-Api-Key", "a b"), RequestHeader(" X-Api-Key ", "\ta b\r\n").normalizedOrNull())
        assertEquals(RequestHeader("!#\$%&'*+.^_`|~09azAZ-", "v"), RequestHeader("!#\$%&'*+.^_`|~09azAZ-", "v").normalizedOrNull())
        // Each rejected header's toString is the assertion message, so a failure names its case.
        listOf(
            RequestHeader("", "v"),
            RequestHeader("X Key", "v"),
            RequestHeader("X-Key:", "v"),
            RequestHeader("Ключ", "v"),
            RequestHeader("X-Key", "   "),
            RequestHeader("X-Key", "a\r\nInjected: 1"),
            RequestHeader("X-Key", "a\nb"),
        ).forEach { assertNull(it.toString(), it.normalizedOrNull()) }
    }
}
