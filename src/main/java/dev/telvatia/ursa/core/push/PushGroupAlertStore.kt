/*
 * Keeps group-alert rules per server in private shared preferences, encrypting the codec string
 * with Crypto under the key "groups:<serverId>". load returns an empty rule set for a null or
 * invalid id, a missing entry, failed decryption or a failed decode. save validates first and
 * deletes the entry when no rules remain. evaluation loads the rules, finds the group holding the
 * monitor, fetches its members' statuses from PushTransitionStore and passes them to
 * PushGroupAlertPolicy.evaluate. recordPushGroupAlertSuppression logs a PUSH_SUPPRESSED event that
 * describes the group threshold.
 */
package dev.telvatia.ursa.core.push

import android.content.Context
import androidx.core.content.edit
import dev.telvatia.ursa.R
import dev.telvatia.ursa.core.storage.Crypto
import dev.telvatia.ursa.core.storage.EventLogStore
import dev.telvatia.ursa.core.storage.LocalEventKind
import dev.telvatia.ursa.data.model.ManagedPushNotification

/**
 * Encrypted per-server group-alert rules.
 */
class PushGroupAlertStore(context: Context) {
    /**
     * Holding the application context keeps the store from retaining the caller's shorter-lived
     * context.
     */
    private val appContext = context.applicationContext
    private val prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    private val crypto = Crypto(appContext)

    fun load(serverId: String?): PushGroupAlertRules {
        if (serverId == null) return PushGroupAlertRules()
        val safeServerId = serverId.takeIf(ManagedPushNotification::isValidServerId) ?: return PushGroupAlertRules()
        val raw = prefs.getString(key(safeServerId), null) ?: return PushGroupAlertRules()
        val decrypted = crypto.decrypt(raw) ?: return PushGroupAlertRules()
        return PushGroupAlertRulesCodec.decode(decrypted) ?: PushGroupAlertRules()
    }

    fun save(
        serverId: String,
        rules: PushGroupAlertRules,
    ): Boolean {
        if (!ManagedPushNotification.isValidServerId(serverId)) return false
        val validated = PushGroupAlertPolicy.validated(rules.byGroupId) ?: return false
        // runCatching turns exceptions from encryption or the editor into false. apply() writes
        // asynchronously, so true means the edit was queued, not that it reached disk.
        return runCatching {
            prefs
                .edit()
                .apply {
                    if (validated.byGroupId.isEmpty()) {
                        remove(key(serverId))
                    } else {
                        putString(key(serverId), crypto.encrypt(PushGroupAlertRulesCodec.encode(validated)))
                    }
                }.apply()
        }.isSuccess
    }

    fun evaluation(
        serverId: String,
        monitorId: Int,
        statusStore: PushTransitionStore = PushTransitionStore(appContext),
    ): PushGroupAlertEvaluation? {
        val rules = load(serverId)
        // The member ids come from the first group in map order that contains the monitor.
        // evaluate still receives the full rule set.
        val rule = rules.byGroupId.values.firstOrNull { it.memberIds.contains(monitorId) } ?: return null
        return PushGroupAlertPolicy.evaluate(rules, monitorId, statusStore.statuses(serverId, rule.memberIds))
    }

    fun clearServer(serverId: String?) {
        if (serverId == null) return
        if (!ManagedPushNotification.isValidServerId(serverId)) return
        prefs.edit { remove(key(serverId)) }
    }

    private companion object {
        const val PREFS = "ursa_push_group_alerts"

        fun key(serverId: String): String = "groups:$serverId"
    }
}

suspend fun recordPushGroupAlertSuppression(
    context: Context,
    scope: ManagedPushScope,
    monitorId: Int,
    monitorName: String,
    evaluation: PushGroupAlertEvaluation,
    alertId: String? = null,
) {
    // When the scope has no monitor for the group id, a formatted fallback name is used.
    val groupName = scope.monitor(evaluation.groupId)?.name
        ?: context.getString(R.string.monitor_fallback_name, evaluation.groupId)
    EventLogStore(context).append(
        scope.serverUrl,
        monitorId,
        monitorName,
        LocalEventKind.PUSH_SUPPRESSED,
        context.getString(
            R.string.push_group_alert_suppressed_detail,
            evaluation.downCount,
            evaluation.memberCount,
            groupName,
            evaluation.requiredDown,
        ),
        alertId,
        PushAlertTimeline.decision(
            "SUPPRESSED",
            "GROUP_THRESHOLD",
        ),
    )
}
