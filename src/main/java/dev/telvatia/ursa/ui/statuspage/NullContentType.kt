/*
 * Ignores its argument and returns null; the Nothing? result type allows no other value.
 */
package dev.telvatia.ursa.ui.statuspage

internal val NullContentType: (Any?) -> Nothing? =
    {
        null
    }
