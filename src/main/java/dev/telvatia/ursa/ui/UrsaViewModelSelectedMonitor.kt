/*
 * Finds the monitor matching id; a null id or no match yields null.
 */
package dev.telvatia.ursa.ui

import dev.telvatia.ursa.data.model.Monitor

internal fun selectedMonitor(id: Int?, monitors: List<Monitor>): Monitor? = monitors.firstOrNull { it.id == id }
