package dev.telvatia.ursa.data.model

/**
 * A pm2 process Kuma reports for a PM2 monitor. id is kept as Kuma's
 * string identifier.
 */
data class KumaPm2Process(
    val id: String,
    val name: String,
    val status: String,
)
