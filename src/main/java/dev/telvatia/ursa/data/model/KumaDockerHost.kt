package dev.telvatia.ursa.data.model

/**
 * A Docker connection the Kuma server exposes.
 */
data class KumaDockerHost(
    val id: Int,
    val name: String,
    val type: String,
)
