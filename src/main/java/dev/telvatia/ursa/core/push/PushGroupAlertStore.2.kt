package dev.telvatia.ursa.core.push

import android.content.Context
import dev.telvatia.ursa.R
import dev.telvatia.ursa.core.storage.EventLogStore
import dev.telvatia.ursa.core.storage.LocalEventKind

/**
 * Logs one PUSH_SUPPRESSED event recording that an alert was held back by the group threshold, not
 * delivered.
 */
suspend fun recordPushGroupAlertSuppression(
    context: Context,
    scope: ManagedPushScope,
    monitorId: Int,
    monitorName: String,
    evaluation: PushGroupAlertEvaluation,
    alertId: String? = null,
) {
    // When the scope has no monitor for the group id, a localized fallback name built from that id
    // is used instead.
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
