package dev.telvatia.ursa.data.model

/** Whether a connection may use plain http, which carries the session token unencrypted. */
enum class CleartextPolicy {
    ALLOWED,
    REFUSED,
}
