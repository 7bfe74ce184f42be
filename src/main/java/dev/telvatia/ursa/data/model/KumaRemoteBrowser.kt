package dev.telvatia.ursa.data.model

/**
 * A remote browser the Kuma server exposes.
 */
data class KumaRemoteBrowser(
    val id: Int,
    val name: String,
)
