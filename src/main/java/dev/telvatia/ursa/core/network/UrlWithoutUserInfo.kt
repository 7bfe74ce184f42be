/*
 * Removes the user info from URL text without a URL parser.
 */
package dev.telvatia.ursa.core.network

/**
 * The URL without the user info of its authority: whatever lies between "://" (or the start, for
 * text without a scheme) and the last @ before the path, query or fragment. Works on text that
 * java.net.URI refuses, since typed URLs often hold spaces or stray characters.
 */
internal fun urlWithoutUserInfo(url: String): String {
    val start = url.indexOf("://").let { if (it < 0) 0 else it + 3 }
    val end = url.indexOfAny(charArrayOf('/', '?', '#'), start).takeIf { it >= 0 } ?: url.length
    val at = url.lastIndexOf('@', end - 1)
    return if (at < start) url else url.removeRange(start, at + 1)
}
