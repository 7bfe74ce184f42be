/*
 * Converts monitor drafts to and from stored presets, limiting id, title and payload length and
 * passing drafts through MonitorDraftTransfer.preset in both directions. create checks id and
 * title, then stores the sanitized draft's payload as a JSON string. draft reverses this and
 * returns null for malformed payloads or ones whose type disagrees. normalized sends each preset
 * through draft and then create, keeping the newest preset per id.
 */
package dev.telvatia.ursa.core.storage

import dev.telvatia.ursa.core.network.MonitorDraft
import dev.telvatia.ursa.core.network.MonitorDraftCodec
import dev.telvatia.ursa.core.network.MonitorDraftTransfer
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

object MonitorPresetCodec {
    const val MAX_PRESETS: Int = 50
    const val MAX_TITLE_LENGTH: Int = 80

    private const val MAX_ID_LENGTH: Int = 64
    private const val MAX_PAYLOAD_LENGTH: Int = 64 * 1024
    private val json = Json { ignoreUnknownKeys = true }

    fun create(
        id: String,
        title: String,
        draft: MonitorDraft,
        updatedAtMillis: Long = System.currentTimeMillis(),
    ): MonitorPreset? {
        val sanitized = MonitorDraftTransfer.preset(draft) ?: return null
        // Ids are rejected rather than truncated; an id that is blank after trimming gives null.
        val validId = id.trim().takeIf { it.isNotEmpty() && it.length <= MAX_ID_LENGTH } ?: return null
        // Titles are cut to 80 characters instead, so only a blank title fails.
        val validTitle = title.trim().take(MAX_TITLE_LENGTH).takeIf { it.isNotEmpty() } ?: return null
        return MonitorPreset(
            id = validId,
            title = validTitle,
            type = sanitized.type,
            payload = json.encodeToString(MonitorDraftCodec.newPayload(sanitized)),
            updatedAtMillis = updatedAtMillis,
        )
    }

    fun draft(preset: MonitorPreset): MonitorDraft? {
        if (preset.id.isBlank() || preset.id.length > MAX_ID_LENGTH) return null
        if (preset.title.isBlank() || preset.title.length > MAX_TITLE_LENGTH) return null
        // Checked before parsing, so payloads over 65536 characters are never parsed.
        if (preset.payload.length > MAX_PAYLOAD_LENGTH) return null
        // Malformed JSON and a non-object root, such as an array, both give null.
        val payload = runCatching { json.parseToJsonElement(preset.payload) as? JsonObject }
            .getOrNull() ?: return null
        val draft = MonitorDraftCodec.fromNewPayload(payload) ?: return null
        if (draft.type != preset.type) return null
        return MonitorDraftTransfer.preset(draft)
    }

    fun normalized(presets: List<MonitorPreset>, nowMillis: Long = System.currentTimeMillis()): List<MonitorPreset> =
        presets.asSequence()
            .filter { it.updatedAtMillis in 1..nowMillis + 5 * 60_000L }
            .mapNotNull { preset -> draft(preset)?.let { create(preset.id, preset.title, it, preset.updatedAtMillis) } }
            .sortedByDescending { it.updatedAtMillis }
            .distinctBy { it.id }
            .take(MAX_PRESETS)
            .toList()
}
