/*
 * Returns true when any monitor in the list has the given id.
 */
package dev.telvatia.ursa.ui

import dev.telvatia.ursa.data.model.Monitor

internal fun List<Monitor>.hasMonitorWithId(monitorId: Int): Boolean = any { it.id == monitorId }
