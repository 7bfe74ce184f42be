package dev.telvatia.ursa.core.network

import dev.telvatia.ursa.core.network.MonitorDraftError.ENDPOINT_REQUIRED
import dev.telvatia.ursa.core.network.MonitorDraftError.INVALID_INTERVAL
import dev.telvatia.ursa.core.network.MonitorDraftError.INVALID_RETRIES
import dev.telvatia.ursa.core.network.MonitorDraftError.INVALID_URL
import dev.telvatia.ursa.core.network.MonitorDraftError.NAME_REQUIRED
import dev.telvatia.ursa.core.network.MonitorDraftError.PORT_REQUIRED
import dev.telvatia.ursa.core.network.MonitorDraftError.SFTP_PASSWORD_REQUIRED
import dev.telvatia.ursa.core.network.MonitorDraftError.SFTP_PRIVATE_KEY_REQUIRED
import dev.telvatia.ursa.core.network.MonitorDraftError.SFTP_USERNAME_REQUIRED
import dev.telvatia.ursa.core.network.MonitorDraftError.TYPE_UNAVAILABLE
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class MonitorDraftCodecTest {
    private val http = MonitorDraft("http", "Web", url = "https://web.test/health")
    private fun sftp(vararg fields: Pair<String, String>) = MonitorDraft(
        "sftp", "Files", hostname = "files.test", port = 22,
        fields = JsonObject(fields.associate { (key, value) -> key to JsonPrimitive(value) }),
    )

    @Test
    fun validateGivesTheFirstErrorOfEachKind() {
        mapOf(
            http.copy(name = " ", url = "") to NAME_REQUIRED,
            http.copy(type = "telnet") to TYPE_UNAVAILABLE,
            http.copy(url = " ") to ENDPOINT_REQUIRED,
            MonitorDraft("ping", "Gateway", hostname = "") to ENDPOINT_REQUIRED,
            http.copy(url = "ftp://web.test") to INVALID_URL,
            http.copy(url = "https:// bad") to INVALID_URL,
            MonitorDraft("port", "Db", hostname = "db.test", port = 70000) to PORT_REQUIRED,
            http.copy(retryInterval = 0) to INVALID_INTERVAL,
            http.copy(maxRetries = 101) to INVALID_RETRIES,
            sftp("sftpPassword" to "pw") to SFTP_USERNAME_REQUIRED,
            sftp("sftpUsername" to "ops") to SFTP_PASSWORD_REQUIRED,
            sftp("sftpUsername" to "ops", "sftpAuthMethod" to "privateKey", "sftpPassword" to "pw") to SFTP_PRIVATE_KEY_REQUIRED,
        ).forEach { (draft, error) -> assertEquals(draft.toString(), error, MonitorDraftCodec.validate(draft)) }
    }

    @Test
    fun validatePassesAGoodDraftOfEachEndpointKind() {
        listOf(
            http,
            MonitorDraft("ping", "Gateway", hostname = "gw.test"),
            MonitorDraft("port", "Db", hostname = "db.test", port = 5432, maxRetries = 100),
            MonitorDraft("group", "Shop"),
            sftp("sftpUsername" to "ops", "sftpAuthMethod" to "privateKey", "sftpPrivateKey" to "key"),
        ).forEach { assertNull(it.toString(), MonitorDraftCodec.validate(it)) }
    }

    @Test
    fun editSendsBackWhatTheDraftDoesNotModelAndANewPayloadHasNoIdentity() {
        val server = Json.parseToJsonElement(
            """{"id":7,"name":"Web","type":"keyword","active":0,"parent":3,"url":"https://web.test","keyword":"ok",
            "interval":30,"maxretries":2,"notificationIDList":{"4":true,"5":false},"pathName":"Shop / Web",
            "tags":[{"tag_id":9,"monitor_id":7,"name":"prod","color":"#f00","value":"eu"}]}""",
        ).jsonObject
        val draft = MonitorDraftCodec.fromServer(server)!!
        assertFalse(draft.isNew || draft.active)
        assertEquals(listOf(3, 30, 2), listOf(draft.parentId, draft.retryInterval, draft.maxRetries))
        assertEquals(setOf(4), draft.notificationIds)
        assertEquals("eu", draft.tagAssignments.single().value)

        val edit = MonitorDraftCodec.editPayload(draft.copy(name = "Shop", interval = 45))!!
        assertEquals(
            listOf("7", "Shop", "45", "ok", "Shop / Web"),
            listOf("id", "name", "interval", "keyword", "pathName").map { (edit.getValue(it) as JsonPrimitive).content },
        )
        assertEquals(Json.parseToJsonElement("""{"4":true}"""), edit["notificationIDList"])

        val added = MonitorDraftCodec.newPayload(draft)
        assertTrue("id" !in added && "pathName" !in added)
        val again = MonitorDraftCodec.fromNewPayload(added)!!
        assertEquals(draft.copy(id = null, isNew = true, fields = again.fields), again)
        assertNull(MonitorDraftCodec.editPayload(again))
    }
}
