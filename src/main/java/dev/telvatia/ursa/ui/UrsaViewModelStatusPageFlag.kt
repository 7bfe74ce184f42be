/*
 * Returns its argument unchanged, so the flag passes straight through.
 */
package dev.telvatia.ursa.ui

private fun statusPageFlag(value: Boolean): Boolean = value
