/*
 * Converts a PushDependencyGraph to and from versioned JSON text. Encoding writes one entry per
 * monitor, with its parent ids sorted. Decoding returns null for null input, unparseable text, a
 * version mismatch or a repeated monitor. Otherwise it passes the rebuilt map to
 * PushDependencyPolicy.validated, which gives the result.
 */
package dev.telvatia.ursa.core.push

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

object PushDependencyGraphCodec {
    /**
     * Stored text carrying any other version is rejected by decode.
     */
    private const val VERSION = 1

    private val json = Json {
        // Unknown keys are skipped, so extra stored fields do not fail decoding.
        ignoreUnknownKeys = true
        encodeDefaults = true
    }

    /**
     * Sorting makes the same parent set always encode in the same order.
     */
    fun encode(graph: PushDependencyGraph): String =
        json.encodeToString(
            PersistedGraph.serializer(),
            PersistedGraph(
                version = VERSION,
                dependencies = graph.parentsByMonitor.map { (monitorId, parents) ->
                    PersistedDependency(monitorId = monitorId, parentIds = parents.sorted())
                },
            ),
        )

    fun decode(raw: String?): PushDependencyGraph? {
        if (raw == null) return null
        // Malformed JSON or missing fields give null instead of throwing.
        val persisted = runCatching {
            json.decodeFromString(PersistedGraph.serializer(), raw)
        }.getOrNull() ?: return null
        if (persisted.version != VERSION) return null

        // A monitor listed more than once makes the whole stored graph invalid.
        val parentsByMonitor = mutableMapOf<Int, Set<Int>>()
        persisted.dependencies.forEach { dependency ->
            if (parentsByMonitor.containsKey(dependency.monitorId)) return null
            // Repeated parent ids within one entry collapse into the set.
            parentsByMonitor[dependency.monitorId] = dependency.parentIds.toSet()
        }
        return PushDependencyPolicy.validated(parentsByMonitor)
    }

    @Serializable
    private data class PersistedDependency(
        val monitorId: Int,
        val parentIds: List<Int>,
    )

    @Serializable
    private data class PersistedGraph(
        val version: Int,
        val dependencies: List<PersistedDependency>,
    )
}
