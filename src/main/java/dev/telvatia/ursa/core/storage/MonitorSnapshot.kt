package dev.telvatia.ursa.core.storage

import dev.telvatia.ursa.data.model.Monitor
import kotlinx.serialization.Serializable

/** A server's monitor list as it was at [capturedAtMs] (epoch millis). */
@Serializable
data class MonitorSnapshot(
    val monitors: List<Monitor>,
    val capturedAtMs: Long,
)
