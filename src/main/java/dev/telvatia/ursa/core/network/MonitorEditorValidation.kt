/*
 * Enumerates monitor editor validation kinds; ordinals follow declaration order, so inserting a
 * constant shifts every later ordinal.
 */
package dev.telvatia.ursa.core.network

enum class MonitorEditorValidation {
    COMMON,
    ENDPOINT,
    HOST,
    PUSH,
    KEYWORD,
    JSON_QUERY,
    WEBSOCKET,
    MQTT,
    SMTP,
    NTP,
    GLOBALPING,
    DATABASE,
    GRPC,
    SNMP,
    RABBITMQ,
    KAFKA,
    DOCKER,
    REAL_BROWSER,
    RADIUS,
    GAMEDIG,
    LOCAL_PROCESS,
    SFTP,
}
