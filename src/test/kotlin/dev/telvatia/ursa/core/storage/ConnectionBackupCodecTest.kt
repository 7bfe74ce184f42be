package dev.telvatia.ursa.core.storage

import dev.telvatia.ursa.data.model.AccessCapability
import dev.telvatia.ursa.data.model.AccessProfile
import dev.telvatia.ursa.data.model.ServerConnection
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Base64

class ConnectionBackupCodecTest {
    private val password = "correct horse".toCharArray()
    private val data = ConnectionBackupData(
        connections = listOf(
            ServerConnection(
                "https://home.example",
                "ann",
                jwt = "session-token",
                accessProfile = AccessProfile.CUSTOM,
                customCapabilities = setOf(AccessCapability.MONITOR_CREATE),
            ),
            ServerConnection("http://lab.example:3001", "bob", alias = "Lab"),
        ),
        preferences = PortablePreferences(
            dynamicColor = false,
            slowAlertsEnabled = true,
            slowAlertThresholdMs = 1_500,
            perMonitorThresholds = mapOf("https://home.example#3" to 900),
            favoritesByServer = mapOf("https://home.example" to setOf(3, 4)),
        ),
    )

    @Test
    fun roundTripsWithSessionsAndWithoutThem() {
        val withSessions = ConnectionBackupCodec.encrypt(data, password, includeSessions = true)
        assertEquals(BackupDecodeResult.Success(data), ConnectionBackupCodec.decrypt(withSessions, password))
        val withoutSessions = ConnectionBackupCodec.encrypt(data, password, includeSessions = false)
        assertEquals(
            BackupDecodeResult.Success(data.copy(connections = data.connections.map { it.copy(jwt = null) })),
            ConnectionBackupCodec.decrypt(withoutSessions, password),
        )
    }

    @Test
    fun tellsWrongPasswordDamageForeignDocumentsAndBadContentApart() {
        val document = ConnectionBackupCodec.encrypt(data, password, includeSessions = true)
        val envelope = Json.parseToJsonElement(document).jsonObject
        val ciphertext = Base64.getDecoder().decode(envelope.getValue("ciphertext").jsonPrimitive.content)
        ciphertext[0] = (ciphertext[0].toInt() xor 1).toByte()
        val damaged = JsonObject(envelope + ("ciphertext" to JsonPrimitive(Base64.getEncoder().encodeToString(ciphertext))))
        fun error(document: String) = (ConnectionBackupCodec.decrypt(document, password) as BackupDecodeResult.Error).reason

        assertEquals(BackupError.WRONG_PASSWORD_OR_DAMAGED, (ConnectionBackupCodec.decrypt(document, "wrong".toCharArray()) as BackupDecodeResult.Error).reason)
        assertEquals(BackupError.WRONG_PASSWORD_OR_DAMAGED, error(damaged.toString()))
        assertEquals(BackupError.INVALID_DOCUMENT, error("not a backup"))
        assertEquals(BackupError.INVALID_DOCUMENT, error(JsonObject(envelope + ("format" to JsonPrimitive("other"))).toString()))
        val ftp = data.copy(connections = listOf(ServerConnection("ftp://files.example", "ann")))
        assertEquals(BackupError.INVALID_CONTENT, error(ConnectionBackupCodec.encrypt(ftp, password, includeSessions = true)))
    }
}
