/*
 * Posts two update notifications on one high-importance channel: one asks to confirm an install
 * and one reports a finished install. Each has a fixed id, so a new post of the same kind replaces
 * the old one, and cancelAll removes both. On Android O and later the channel is created on every
 * post, which the system ignores once the channel exists.
 */
package com.alsarel.app.update

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.alsarel.app.R

object UpdateNotifications {

    private const val CHANNEL_ID = "alsarel_updates"
    private const val ID_CONFIRM = 7101
    private const val ID_INSTALLED = 7102

    /** Asks the user to confirm the install; tapping opens the system's confirm screen. */
    fun showConfirmRequired(context: Context, versionName: String, confirmIntent: Intent) {
        // NEW_TASK lets the confirm screen start from the notification, outside any existing
        // activity task.
        confirmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The notification id doubles as the request code. FLAG_UPDATE_CURRENT makes a repeat post
        // refresh the extras of the earlier pending intent, and FLAG_IMMUTABLE keeps them from
        // being changed by whoever fires it.
        val pi = PendingIntent.getActivity(
            context, ID_CONFIRM, confirmIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        notify(context, ID_CONFIRM, "Подтвердите установку", "Обновление $versionName готово к установке", pi)
    }

    fun showInstalled(context: Context, versionName: String) {
        // getLaunchIntentForPackage can return null; the notification is then posted with no tap
        // action.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
        val pi = launch?.let {
            PendingIntent.getActivity(context, ID_INSTALLED, it, PendingIntent.FLAG_IMMUTABLE)
        }
        notify(context, ID_INSTALLED, "Приложение обновлено", "Установлена версия $versionName", pi)
    }

    fun cancelAll(context: Context) {
        manager(context).apply {
            cancel(ID_CONFIRM)
            cancel(ID_INSTALLED)
        }
    }

    private fun manager(context: Context) =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    private fun notify(context: Context, id: Int, title: String, text: String, pi: PendingIntent?) {
        val nm = manager(context)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "Обновления", NotificationManager.IMPORTANCE_HIGH)
            )
        }
        // setAutoCancel removes the notification once it is tapped.
        val n = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(text)
            .setContentIntent(pi)
            .setAutoCancel(true)
            .build()
        nm.notify(id, n)
    }
}
