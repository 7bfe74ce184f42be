/*
 * Lists the monitor editor's fields with the key each has in the server's monitor object. The
 * sensitive flag is the single switch that MonitorDraftTransfer reads to strip a field from
 * presets. MonitorEditorRegistry also names sensitive entries per type.
 */
package dev.telvatia.ursa.core.network

/**
 * A field of the monitor editor. key is the field's name in the server's monitor object; a
 * sensitive field holds a secret (password, token, private key, auth header) and never leaves the
 * device in a preset.
 */
enum class MonitorEditorField(
    val key: String,
    val sensitive: Boolean = false,
) {
    NAME("name"),
    TYPE("type"),
    URL("url"),
    HOSTNAME("hostname"),
    PORT("port"),
    INTERVAL("interval"),
    RETRY_INTERVAL("retryInterval"),
    /**
     * Keys are compared exactly as written, so this lower-case spelling must stay as the server's
     * monitor object spells it.
     */
    MAX_RETRIES("maxretries"),
    KEYWORD("keyword"),
    /**
     * Not flagged and not matched by the secret name pattern, so the user name stays in a preset.
     */
    SFTP_USERNAME("sftpUsername"),
    /** "password" or "privateKey": which SFTP secret the monitor signs in with. */
    SFTP_AUTH_METHOD("sftpAuthMethod"),
    /**
     * Setting sensitive = true on any entry is enough to keep its key out of every preset.
     */
    BASIC_AUTH_PASSWORD("basic_auth_pass", sensitive = true),
    /** The request headers, a JSON text that may hold an Authorization header. */
    HEADERS("headers", sensitive = true),
    OAUTH_CLIENT_SECRET("oauth_client_secret", sensitive = true),
    /** The client certificate's private key of an mTLS request. */
    TLS_KEY("tlsKey", sensitive = true),
    PUSH_TOKEN("pushToken", sensitive = true),
    DATABASE_CONNECTION_STRING("databaseConnectionString", sensitive = true),
    /** Also holds the SNMP community string. */
    RADIUS_PASSWORD("radiusPassword", sensitive = true),
    RADIUS_SECRET("radiusSecret", sensitive = true),
    MQTT_PASSWORD("mqttPassword", sensitive = true),
    /** Mechanism, user name and secrets of a Kafka producer's SASL sign-in. */
    KAFKA_SASL_OPTIONS("kafkaProducerSaslOptions", sensitive = true),
    RABBITMQ_PASSWORD("rabbitmqPassword", sensitive = true),
    GRPC_METADATA("grpcMetadata", sensitive = true),
    SFTP_PASSWORD("sftpPassword", sensitive = true),
    SFTP_PRIVATE_KEY("sftpPrivateKey", sensitive = true),
}
