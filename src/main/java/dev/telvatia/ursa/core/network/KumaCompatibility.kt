package dev.telvatia.ursa.core.network

/**
 * What the connected server told about itself: [reportedVersion] is the version string it sent
 * after the connection (null until it has sent one).
 */
data class KumaCompatibility(val reportedVersion: String? = null)
