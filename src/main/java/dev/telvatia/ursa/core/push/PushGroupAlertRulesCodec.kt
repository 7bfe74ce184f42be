/*
 * Converts group-alert rules to and from a versioned JSON string. encode wraps each rule in a
 * private serializable record, sorting its member ids and tagging the payload with version 1.
 * decode reverses this and returns null for null input, unparsable JSON, another version,
 * duplicate group ids, or rules that PushGroupAlertPolicy.validated rejects. Sorting makes equal
 * rule sets encode to the same text whatever their set order.
 */
package dev.telvatia.ursa.core.push

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

object PushGroupAlertRulesCodec {
    private const val VERSION = 1
    private val json =
        Json {
            // Extra fields in a stored blob are skipped rather than failing the decode.
            ignoreUnknownKeys = true
            encodeDefaults = true
        }

    fun encode(rules: PushGroupAlertRules): String =
        json.encodeToString(
            PersistedRules(
                version = VERSION,
                rules =
                    rules.byGroupId.values.map { rule ->
                        PersistedRule(rule.groupId, rule.memberIds.sorted(), rule.requiredDown)
                    },
            ),
        )

    fun decode(raw: String?): PushGroupAlertRules? {
        if (raw == null) return null
        // Malformed JSON or missing required fields give null instead of an exception.
        val persisted = runCatching { json.decodeFromString<PersistedRules>(raw) }.getOrNull() ?: return null
        if (persisted.version != VERSION) return null
        val rules =
            persisted.rules.associate { rule ->
                rule.groupId to
                    PushGroupAlertRule(
                        groupId = rule.groupId,
                        memberIds = rule.memberIds.toSet(),
                        requiredDown = rule.requiredDown,
                    )
            }
        // Duplicate group ids make the stored blob invalid.
        if (rules.size != persisted.rules.size) return null
        return PushGroupAlertPolicy.validated(rules)
    }

    @Serializable
    private data class PersistedRules(
        val version: Int,
        val rules: List<PersistedRule>,
    )

    @Serializable
    private data class PersistedRule(
        val groupId: Int,
        val memberIds: List<Int>,
        val requiredDown: Int,
    )
}
