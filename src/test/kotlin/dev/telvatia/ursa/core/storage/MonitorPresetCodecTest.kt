package dev.telvatia.ursa.core.storage

import dev.telvatia.ursa.core.network.MonitorDraft
import dev.telvatia.ursa.data.model.MonitorTagAssignment
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test

class MonitorPresetCodecTest {
    private val draft = MonitorDraft(
        "http", "Shop", id = 7, url = "https://ops:pw1@shop.test/health?token=t0k&x=1",
        parentId = 2, notificationIds = setOf(1), tagAssignments = listOf(MonitorTagAssignment(1, 7, "prod", "#f00")),
        fields = buildJsonObject {
            put("method", "GET")
            put("basic_auth_user", "ops")
            put("basic_auth_pass", "hunter2")
            put("headers", "{\"Authorization\":\"Bearer abc\"}")
            put("tlsKey", "-----BEGIN PRIVATE KEY-----")
            put("pushToken", "tok123")
            put("kafkaProducerSaslOptions", buildJsonObject { put("password", "sasl9") })
            put("globalpingApiKey", "k-999")
        },
    )

    @Test
    fun aPresetCarriesNoSecretOrIdentityAndComesBackAsAPausedNewMonitorForReview() {
        val preset = MonitorPresetCodec.create("p1", "Shop check", draft, 1_000)!!
        listOf("hunter2", "Bearer", "PRIVATE KEY", "tok123", "sasl9", "k-999", "pw1", "t0k", "prod").forEach {
            assertFalse(it, it in preset.payload)
        }
        val back = MonitorPresetCodec.draft(preset)!!
        assertEquals(
            MonitorDraft("http", "Shop", active = false, transferReview = true, url = "https://shop.test/health?x=1", fields = back.fields),
            back,
        )
        assertEquals(listOf("GET", "ops"), listOf("method", "basic_auth_user").map { (back.fields.getValue(it) as JsonPrimitive).content })
    }

    @Test
    fun refusesAStoredTypeThatDiffersFromThePayloadAnUnknownTypeAndBrokenInput() {
        val preset = MonitorPresetCodec.create("p1", "Shop check", draft, 1_000)!!
        assertNull(MonitorPresetCodec.draft(preset.copy(type = "ping")))
        assertNull(MonitorPresetCodec.draft(preset.copy(payload = "[1]")))
        assertNull(MonitorPresetCodec.create("p2", "Telnet", draft.copy(type = "telnet")))
        assertNull(MonitorPresetCodec.create(" ", "Shop", draft))
    }

    @Test
    fun normalisationKeepsTheNewestOfAnIdAndDropsStaleFutureAndBrokenPresets() {
        val now = 10_000_000L
        val older = MonitorPresetCodec.create("a", "First", draft, 1_000)!!
        val newer = MonitorPresetCodec.create("a", "Second", draft, 2_000)!!
        val other = MonitorPresetCodec.create("b", "Other", draft, 1_500)!!
        val presets = listOf(
            older,
            other,
            newer,
            other.copy(id = "future", updatedAtMillis = now + 6 * 60_000),
            other.copy(id = "zero", updatedAtMillis = 0),
            other.copy(id = "broken", payload = "{"),
        )
        assertEquals(listOf(newer, other), MonitorPresetCodec.normalized(presets, now))
    }
}
