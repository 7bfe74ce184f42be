package dev.telvatia.ursa.core.work

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import dev.telvatia.ursa.MainActivity
import dev.telvatia.ursa.R

/** Posts slow-response notifications; tapping one opens the app on that monitor. */
object ResponseAlertNotifier {
    const val CHANNEL_ID = "ursa_slow_response"

    /**
     * False when the app may not post (no permission, notifications or the channel turned off), so
     * nothing was posted.
     */
    fun notify(
        context: Context,
        urlKey: String,
        monitorId: Int,
        monitorName: String,
        ping: Int,
        thresholdMs: Int,
        monitorKey: String,
    ): Boolean {
        val manager = context.getSystemService(NotificationManager::class.java) ?: return false
        manager.createNotificationChannel(
            NotificationChannel(
                CHANNEL_ID,
                context.getString(R.string.slow_response_channel_name),
                NotificationManager.IMPORTANCE_DEFAULT,
            ).apply { description = context.getString(R.string.slow_response_channel_desc) },
        )
        val compat = NotificationManagerCompat.from(context)
        val permitted = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
        if (!permitted || !compat.areNotificationsEnabled() ||
            manager.getNotificationChannel(CHANNEL_ID).importance == NotificationManager.IMPORTANCE_NONE
        ) {
            return false
        }
        val open = Intent(context, MainActivity::class.java)
            .putExtra(MainActivity.EXTRA_MONITOR_ID, monitorId)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_stat_ursa)
            .setContentTitle(context.getString(R.string.slow_response_notification_title, monitorName))
            .setContentText(context.getString(R.string.slow_response_notification_text, ping, thresholdMs))
            .setContentIntent(
                PendingIntent.getActivity(
                    context,
                    monitorKey.hashCode(),
                    open,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
                ),
            )
            .setAutoCancel(true)
            .build()
        return runCatching { compat.notify(monitorKey, monitorId, notification) }.isSuccess
    }
}
