/*
 * Names four endpoint forms: none, a URL, a bare host, or host with port.
 */
package dev.telvatia.ursa.core.network

enum class MonitorEndpointKind {
    NONE,
    URL,
    HOST,
    HOST_PORT,
}
