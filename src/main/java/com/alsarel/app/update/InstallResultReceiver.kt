/*
 * Receives the status broadcast from a PackageInstaller session and turns it into a confirmation
 * screen, a notification or update events. A pending-user-action status pulls out the system's
 * confirmation Intent. That Intent is started directly when App reports the foreground, and
 * otherwise passed to UpdateNotifications. Success clears the preloaded markers in
 * UpdateRepository. Every other status is mapped by describe to a message and emitted as an
 * UpdateEvents failure.
 */
package com.alsarel.app.update

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.os.Build
import android.os.Parcelable
import android.util.Log
import com.alsarel.app.App

/**
 * Result of PackageInstaller.Session. On [PackageInstaller.STATUS_PENDING_USER_ACTION] the system
 * returns a confirmation Intent: if the app is in the foreground, we send the
 * user to the confirmation screen right away; otherwise, a notification.
 */
class InstallResultReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // A missing status extra defaults to STATUS_FAILURE, so a malformed broadcast ends up in
        // the failure branch.
        val status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE)
        // A missing version_name becomes an empty string, so log lines then show just "v".
        val versionName = intent.getStringExtra("version_name") ?: ""
        val message = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE)

        when (status) {
            PackageInstaller.STATUS_PENDING_USER_ACTION -> {
                @Suppress("DEPRECATION")
                val confirm: Intent? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)
                } else {
                    intent.getParcelableExtra<Parcelable>(Intent.EXTRA_INTENT) as? Intent
                }
                // Without the confirmation Intent the install cannot go on, so it is reported as a
                // failure instead of waiting.
                if (confirm == null) {
                    Log.e(TAG, "Pending user action without confirm intent")
                    UpdateEvents.emit(UpdateEvents.Event.Failed("система не дала подтвердить установку"))
                    return
                }
                Log.i(TAG, "System asks for confirmation (v$versionName)")
                // The event is emitted before either path is taken, so listeners get it whether
                // the screen opens or a notification is posted.
                UpdateEvents.emit(UpdateEvents.Event.AwaitingUserConfirm)
                // Try to bring up the confirm screen immediately — works only
                // while the app is in the foreground (Android background-activity-
                // start limitation). Otherwise show a notification.
                if (App.isForeground()) {
                    // Starting an activity from a receiver's context, outside any activity,
                    // requires NEW_TASK.
                    confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // onSuccess returns from onReceive and skips the notification; if
                    // startActivity throws, control falls through to the notification.
                    runCatching { context.startActivity(confirm) }
                        .onSuccess { return }
                        .onFailure { Log.w(TAG, "Cannot start confirm activity: ${it.message}") }
                }
                UpdateNotifications.showConfirmRequired(context, versionName, confirm)
            }
            PackageInstaller.STATUS_SUCCESS -> {
                Log.i(TAG, "Install succeeded: v$versionName")
                // The staged APK file itself is deleted in PackageReplacedReceiver.
                UpdateRepository.clearPreloaded(context)
            }
            else -> {
                Log.e(TAG, "Install failed: status=$status msg=$message")
                UpdateEvents.emit(UpdateEvents.Event.Failed(describe(status, message)))
            }
        }
    }

    /**
     * Known failure codes get fixed messages. Any other status, including plain STATUS_FAILURE,
     * uses the system's message if one is present and a generic message otherwise.
     */
    private fun describe(status: Int, message: String?): String = when (status) {
        PackageInstaller.STATUS_FAILURE_ABORTED -> "установка отменена"
        PackageInstaller.STATUS_FAILURE_BLOCKED -> "установку заблокировала система"
        PackageInstaller.STATUS_FAILURE_CONFLICT -> "конфликт с установленной версией"
        PackageInstaller.STATUS_FAILURE_INVALID -> "повреждённый файл обновления"
        PackageInstaller.STATUS_FAILURE_INCOMPATIBLE -> "сборка несовместима с устройством"
        PackageInstaller.STATUS_FAILURE_STORAGE -> "не хватает места на устройстве"
        else -> message ?: "ошибка установки"
    }

    companion object {
        private const val TAG = "InstallResult"
    }
}
