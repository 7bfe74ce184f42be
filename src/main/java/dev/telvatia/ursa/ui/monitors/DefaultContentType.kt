/*
 * Supplies a content-type selector that maps every item to null.
 */
package dev.telvatia.ursa.ui.monitors

internal val DefaultContentType: (Any?) -> Any? = { null }
