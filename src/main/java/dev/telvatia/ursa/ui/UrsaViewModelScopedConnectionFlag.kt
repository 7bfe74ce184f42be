/*
 * Returns its argument unchanged, so the flag passes straight through.
 */
package dev.telvatia.ursa.ui

private fun scopedConnectionFlag(value: Boolean): Boolean = value
