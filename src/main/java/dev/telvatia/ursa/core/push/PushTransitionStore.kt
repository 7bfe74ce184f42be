/*
 * Keeps, in private shared preferences, the last status that a push reported per server and
 * monitor, so a later push can be compared with it. Both reads and writes require
 * ManagedPushNotification.isValidServerId. Otherwise record does nothing and statuses returns an
 * empty map.
 */
package dev.telvatia.ursa.core.push

import android.content.Context
import androidx.core.content.edit
import dev.telvatia.ursa.data.model.ManagedPushNotification

/** The last status code (0 down, 1 up, ...) that a push reported for each monitor of a push server. */
class PushTransitionStore(context: Context) {
    /**
     * Uses the application context, so the store never holds on to an activity.
     */
    private val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun record(serverId: String, monitorId: Int, status: Int) {
        if (!ManagedPushNotification.isValidServerId(serverId)) return
        prefs.edit { putInt(key(serverId, monitorId), status) }
    }

    /** The recorded statuses of [monitorIds]; monitors with none (or a stored value that is no Int) are left out. */
    fun statuses(serverId: String, monitorIds: Set<Int>): Map<Int, Int> {
        if (!ManagedPushNotification.isValidServerId(serverId)) return emptyMap()
        // Reads one snapshot of all entries rather than one lookup per monitor.
        val stored = prefs.all
        // The as? Int cast skips entries of another type stored under the same key.
        return monitorIds.mapNotNull { id -> (stored[key(serverId, id)] as? Int)?.let { id to it } }.toMap()
    }

    private companion object {
        const val PREFS = "ursa_push_transitions"

        /**
         * Server "s1" with monitor 12 gives "status:s1:12".
         */
        fun key(serverId: String, monitorId: Int): String = "status:$serverId:$monitorId"
    }
}
