/*
 * Three filter choices, ACTIVE, PAUSED and ALL, marked serializable with kotlinx.serialization.
 */
package dev.telvatia.ursa.ui.monitors

import kotlinx.serialization.Serializable

@Serializable
enum class ActivityFilter { ACTIVE, PAUSED, ALL }
