/*
 * Enumerates ten distinct error codes covering required fields, invalid values and three separate
 * SFTP credential requirements.
 */
package dev.telvatia.ursa.core.network

enum class MonitorDraftError {
    NAME_REQUIRED,
    TYPE_UNAVAILABLE,
    ENDPOINT_REQUIRED,
    INVALID_URL,
    PORT_REQUIRED,
    INVALID_INTERVAL,
    INVALID_RETRIES,
    SFTP_USERNAME_REQUIRED,
    SFTP_PASSWORD_REQUIRED,
    SFTP_PRIVATE_KEY_REQUIRED,
}
