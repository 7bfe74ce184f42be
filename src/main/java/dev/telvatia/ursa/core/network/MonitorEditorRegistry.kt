/*
 * Holds the monitor types the editor can create and decides whether a connected server's version
 * is known to create each one. definitions fixes the offered order, byType indexes it for exact
 * lookups, and createVerified combines a lookup with a comparison of parsed version numbers.
 * Version text is parsed into three numbers plus a pre-release flag, so "v2.1" and "2.1.0" compare
 * as equal.
 */
package dev.telvatia.ursa.core.network

import dev.telvatia.ursa.core.network.MonitorEditorField.BASIC_AUTH_PASSWORD
import dev.telvatia.ursa.core.network.MonitorEditorField.DATABASE_CONNECTION_STRING
import dev.telvatia.ursa.core.network.MonitorEditorField.GRPC_METADATA
import dev.telvatia.ursa.core.network.MonitorEditorField.HEADERS
import dev.telvatia.ursa.core.network.MonitorEditorField.KAFKA_SASL_OPTIONS
import dev.telvatia.ursa.core.network.MonitorEditorField.MQTT_PASSWORD
import dev.telvatia.ursa.core.network.MonitorEditorField.OAUTH_CLIENT_SECRET
import dev.telvatia.ursa.core.network.MonitorEditorField.PUSH_TOKEN
import dev.telvatia.ursa.core.network.MonitorEditorField.RABBITMQ_PASSWORD
import dev.telvatia.ursa.core.network.MonitorEditorField.RADIUS_PASSWORD
import dev.telvatia.ursa.core.network.MonitorEditorField.RADIUS_SECRET
import dev.telvatia.ursa.core.network.MonitorEditorField.SFTP_PASSWORD
import dev.telvatia.ursa.core.network.MonitorEditorField.SFTP_PRIVATE_KEY
import dev.telvatia.ursa.core.network.MonitorEditorField.TLS_KEY
import dev.telvatia.ursa.core.network.MonitorEditorHelp.COMMON_FIELDS_ONLY
import dev.telvatia.ursa.core.network.MonitorEditorHelp.FULL_NATIVE
import dev.telvatia.ursa.core.network.MonitorEditorValidation as V
import dev.telvatia.ursa.core.network.MonitorEndpointKind as E

/** The monitor types the editor knows, one definition each. */
object MonitorEditorRegistry {
    /**
     * One monitor type. The editor shows the common fields and the endpoint of endpointKind;
     * help tells whether that is all the type needs (FULL_NATIVE) or the type has further fields
     * that are kept as the server sent them (COMMON_FIELDS_ONLY). sinceVersion is the first server
     * version whose creation of this type is verified; null for a type every version has.
     */
    data class Definition(
        val type: String,
        val label: String,
        val validation: dev.telvatia.ursa.core.network.MonitorEditorValidation,
        val endpointKind: dev.telvatia.ursa.core.network.MonitorEndpointKind,
        val help: MonitorEditorHelp,
        val sinceVersion: String?,
        val sensitiveFields: Set<MonitorEditorField> = emptySet(),
    )

    /**
     * Shared by the three URL types whose editors send credentials with the request.
     */
    private val httpSecrets = setOf(BASIC_AUTH_PASSWORD, HEADERS, OAUTH_CLIENT_SECRET, TLS_KEY)

    /** In the order the editor offers them. */
    val definitions: List<Definition> = listOf(
        Definition("http", "HTTP(s)", V.ENDPOINT, E.URL, FULL_NATIVE, null, httpSecrets),
        Definition("keyword", "HTTP(s) - Keyword", V.KEYWORD, E.URL, COMMON_FIELDS_ONLY, null, httpSecrets),
        Definition("json-query", "HTTP(s) - Json Query", V.JSON_QUERY, E.URL, COMMON_FIELDS_ONLY, "1.23.0", httpSecrets),
        Definition("real-browser", "HTTP(s) - Browser Engine", V.REAL_BROWSER, E.URL, COMMON_FIELDS_ONLY, "1.23.0"),
        Definition("websocket-upgrade", "WebSocket Upgrade", V.WEBSOCKET, E.URL, COMMON_FIELDS_ONLY, "2.0.0"),
        Definition("port", "TCP Port", V.HOST, E.HOST_PORT, FULL_NATIVE, null),
        Definition("ping", "Ping", V.HOST, E.HOST, FULL_NATIVE, null),
        Definition("dns", "DNS", V.HOST, E.HOST, FULL_NATIVE, "1.6.0"),
        Definition("group", "Group", V.COMMON, E.NONE, FULL_NATIVE, "1.21.0"),
        Definition("push", "Push", V.PUSH, E.NONE, COMMON_FIELDS_ONLY, "1.8.0", setOf(PUSH_TOKEN)),
        Definition("docker", "Docker Container", V.DOCKER, E.NONE, COMMON_FIELDS_ONLY, "1.18.0"),
        Definition("gamedig", "GameDig", V.GAMEDIG, E.HOST_PORT, COMMON_FIELDS_ONLY, "1.18.0"),
        Definition("mqtt", "MQTT", V.MQTT, E.HOST_PORT, COMMON_FIELDS_ONLY, "1.18.0", setOf(MQTT_PASSWORD)),
        Definition("radius", "Radius", V.RADIUS, E.HOST, COMMON_FIELDS_ONLY, "1.18.0", setOf(RADIUS_PASSWORD, RADIUS_SECRET)),
        Definition("sqlserver", "Microsoft SQL Server", V.DATABASE, E.NONE, COMMON_FIELDS_ONLY, "1.18.0", setOf(DATABASE_CONNECTION_STRING)),
        Definition("postgres", "PostgreSQL", V.DATABASE, E.NONE, COMMON_FIELDS_ONLY, "1.18.0", setOf(DATABASE_CONNECTION_STRING)),
        Definition("mysql", "MySQL/MariaDB", V.DATABASE, E.NONE, COMMON_FIELDS_ONLY, "1.19.0", setOf(DATABASE_CONNECTION_STRING)),
        Definition("mongodb", "MongoDB", V.DATABASE, E.NONE, COMMON_FIELDS_ONLY, "1.20.0", setOf(DATABASE_CONNECTION_STRING)),
        Definition("redis", "Redis", V.DATABASE, E.NONE, COMMON_FIELDS_ONLY, "1.20.0", setOf(DATABASE_CONNECTION_STRING)),
        Definition("grpc-keyword", "gRPC(s) - Keyword", V.GRPC, E.NONE, COMMON_FIELDS_ONLY, "1.20.0", setOf(GRPC_METADATA)),
        Definition("kafka-producer", "Kafka Producer", V.KAFKA, E.NONE, COMMON_FIELDS_ONLY, "1.23.0", setOf(KAFKA_SASL_OPTIONS)),
        Definition("snmp", "SNMP", V.SNMP, E.HOST_PORT, COMMON_FIELDS_ONLY, "2.0.0", setOf(RADIUS_PASSWORD)),
        Definition("rabbitmq", "RabbitMQ", V.RABBITMQ, E.NONE, COMMON_FIELDS_ONLY, "2.0.0", setOf(RABBITMQ_PASSWORD)),
        Definition("smtp", "SMTP", V.SMTP, E.HOST_PORT, COMMON_FIELDS_ONLY, "2.0.0"),
        Definition("globalping", "Globalping", V.GLOBALPING, E.HOST, COMMON_FIELDS_ONLY, "2.1.0"),
        Definition("ntp", "NTP", V.NTP, E.HOST, COMMON_FIELDS_ONLY, "2.1.0"),
        Definition("pm2", "PM2 Process", V.LOCAL_PROCESS, E.NONE, COMMON_FIELDS_ONLY, "2.1.0"),
        Definition("sftp", "SFTP", V.SFTP, E.HOST_PORT, COMMON_FIELDS_ONLY, "2.1.0", setOf(SFTP_PASSWORD, SFTP_PRIVATE_KEY)),
    )

    /**
     * Types in definitions are distinct, so each key maps to exactly one definition.
     */
    private val byType = definitions.associateBy { it.type }

    /** Matching is exact: "HTTP" is not "http". */
    fun find(type: String): Definition? = byType[type]

    /**
     * True when the server's reported version is at least the type's sinceVersion. A pre-release
     * ("2.0.0-beta.1") is below its release; a missing or unreadable version verifies only the
     * types every version has.
     */
    fun createVerified(type: String, compatibility: KumaCompatibility): Boolean {
        // An unknown type is never verified. A definition without sinceVersion is verified even
        // when the server's version cannot be read.
        val since = (find(type) ?: return false).sinceVersion ?: return true
        // An unreadable or missing reported version fails every type that has a sinceVersion.
        val reported = version(compatibility.reportedVersion) ?: return false
        val required = version(since) ?: return false
        // Compares major, then minor, then patch, and stops at the first difference. For reported
        // "1.23.0" against "2.0.0", the first pair gives -1, so the result is false. For "2.1.0"
        // against "2.0.0", the pairs give 0 then 1, so the result is true.
        val order = reported.first.zip(required.first).map { (a, b) -> a.compareTo(b) }.firstOrNull { it != 0 } ?: 0
        // Equal numbers verify only a release: "2.0.0-beta.1" against "2.0.0" gives order 0 with
        // the pre-release flag set, so the result is false.
        return order > 0 || (order == 0 && !reported.second)
    }

    /**
     * The "-" counts as a pre-release only when it directly follows the numbers; any other tail is
     * ignored, so "2.1.0+build" reads as a release. Capping each number at six digits keeps toInt
     * from overflowing.
     */
    private val versionPattern = Regex("""v?(\d{1,6})\.(\d{1,6})(?:\.(\d{1,6}))?(-)?.*""")

    /** The three numbers of a version, and whether it is a pre-release. */
    private fun version(text: String?): Pair<List<Int>, Boolean>? {
        // Null text and text that fails to match both give null, after surrounding whitespace is
        // trimmed.
        val match = versionPattern.matchEntire(text?.trim() ?: return null) ?: return null
        val (major, minor, patch, pre) = match.destructured
        // A missing patch reads as 0.
        return listOf(major.toInt(), minor.toInt(), patch.ifEmpty { "0" }.toInt()) to pre.isNotEmpty()
    }
}
