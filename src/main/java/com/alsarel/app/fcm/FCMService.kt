/*
 * Routes incoming push messages: a data field "type" equal to "update" sends the payload to the
 * update pipeline, and any other message may become a system notification. Tapping a notification
 * opens MainActivity, carrying the "url" data value as the "open_url" extra when it is non-blank.
 * A notification block in the message takes precedence over data fields; a data-only message is
 * shown only when both its title and body are non-blank. New registration tokens are saved to
 * shared preferences and reported to analytics.
 */
package com.alsarel.app.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.edit
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.alsarel.app.MainActivity
import com.alsarel.app.R
import com.alsarel.app.analytics.Analytics
import com.alsarel.app.update.UpdateManifest
import com.alsarel.app.update.UpdateWorker

class FCMService : FirebaseMessagingService() {

    companion object {
        private const val TAG = "FCMService"
        private const val CHANNEL_ID = "alsarel_notifications"
        private const val CHANNEL_NAME = "AlsaRel Notifications"
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Update pushes return here, so they never show a notification, even if they also carry a
        // notification block.
        if (remoteMessage.data["type"] == "update") {
            handleUpdatePush(remoteMessage.data)
            return
        }

        val targetUrl = remoteMessage.data["url"]

        remoteMessage.notification?.let { notification ->
            val title = notification.title ?: "Уведомление"
            val body = notification.body ?: ""
            showNotification(title, body, targetUrl)
        }

        val dataTitle = remoteMessage.data["title"]
        val dataBody = remoteMessage.data["body"]
        // The null check on notification keeps a message that has both a notification block and a
        // data title and body from being shown twice.
        if (remoteMessage.notification == null && !dataTitle.isNullOrBlank() && !dataBody.isNullOrBlank()) {
            showNotification(dataTitle, dataBody, targetUrl)
        }
    }

    private fun handleUpdatePush(data: Map<String, String>) {
        val manifest = UpdateManifest.fromPush(data)
        // A null manifest means fromPush rejected the payload, and no work is enqueued.
        if (manifest == null) {
            Log.w(TAG, "Update push ignored: apkUrl/versionCode missing or not https")
            return
        }
        Log.i(TAG, "Update push: v${manifest.versionCode} -> ${manifest.apkUrl}")
        UpdateWorker.enqueueFromPush(this, manifest)
    }

    private fun showNotification(title: String, body: String, targetUrl: String? = null) {
        val intent = Intent(this, MainActivity::class.java).apply {
            // NEW_TASK is required to start an activity from a service context, and CLEAR_TOP
            // reuses an existing MainActivity by removing the activities above it.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP

            if (!targetUrl.isNullOrBlank()) {
                putExtra("open_url", targetUrl)
            }
        }

        val pendingIntent = PendingIntent.getActivity(
            this,
            // A request code of its own per notification: with a shared one the system hands back
            // the first PendingIntent still pending, and its open_url, for every later push.
            System.currentTimeMillis().toInt(),
            intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        )

        // Channels exist only from API 26. Creating one again with the same ID does not reset
        // settings the user has changed, such as importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                CHANNEL_NAME,
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                enableLights(true)
                enableVibration(true)
                setShowBadge(true)
            }

            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }

        val notificationBuilder = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)

        // The builder's priority and sound take effect only below API 26; from API 26 on, the
        // channel governs both.
        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        notificationBuilder.setSound(soundUri)

        val notification = notificationBuilder.build()

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The current time in milliseconds, truncated to Int, gives each call a new ID, so a new
        // push adds a notification rather than replacing the previous one.
        val notificationId = System.currentTimeMillis().toInt()
        notificationManager.notify(notificationId, notification)
    }

    override fun onNewToken(token: String) {
        Log.d(TAG, "FCM New Token received")

        val prefs = getSharedPreferences("joyapp_prefs", Context.MODE_PRIVATE)
        // The androidx edit block writes asynchronously through apply() by default.
        prefs.edit { putString("fcm_token", token) }

        Analytics.trackTokenRefreshed()
    }
}
