/*
 * Installs a downloaded APK of this same app as an update through a PackageInstaller session.
 * install checks the unknown-sources permission and that the file is non-empty, then records the
 * current version code in shared preferences. It then creates a full-install session, streams the
 * file into it and commits it with a broadcast PendingIntent aimed at InstallResultReceiver, which
 * carries the target version. Silent-install and update-ownership decisions both read this
 * package's install source info. Started means only that the commit was accepted; the outcome
 * arrives later through that broadcast.
 */
package com.alsarel.app.update

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageInstaller
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import java.io.File

/**
 * Hands a downloaded APK to the system PackageInstaller.
 *
 * On API 31+ the session asks not to require user action; on API 34+ it requests
 * update ownership when the app does not hold it yet.
 */
object ApkInstaller {

    private const val TAG = "ApkInstaller"

    /**
     * Keys under which statusIntentSender stores the target version code and name in the status
     * broadcast.
     */
    const val EXTRA_VERSION_CODE = "version_code"
    const val EXTRA_VERSION_NAME = "version_name"

    sealed class Result {
        /** Session committed — the system owns the rest of the flow. */
        object Started : Result()
        /** The user has not allowed installing from this app yet. */
        object NeedsUnknownSourcesPermission : Result()
        data class Failure(val reason: String) : Result()
    }

    /**
     * Opens the per-app screen where the user can grant the permission that
     * NeedsUnknownSourcesPermission reports as missing.
     */
    fun unknownSourcesSettingsIntent(context: Context): Intent =
        Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:${context.packageName}"))

    fun canRequestInstalls(context: Context): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.packageManager.canRequestPackageInstalls()
        } else {
            true
        }

    /** True when this build can be replaced without the system confirmation dialog. */
    fun canInstallSilently(context: Context): Boolean {
        // Silent replacement needs API 31 for USER_ACTION_NOT_REQUIRED, the install permission,
        // and this app as installer of record.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return false
        if (!canRequestInstalls(context)) return false
        return isSelfInstalled(context)
    }

    fun install(context: Context, apk: File, manifest: UpdateManifest): Result {
        if (!canRequestInstalls(context)) return Result.NeedsUnknownSourcesPermission
        // A zero-length file is rejected because its length becomes the size declared to
        // openWrite.
        if (!apk.exists() || apk.length() == 0L) {
            return Result.Failure("файл обновления пропал")
        }

        // Remember the version we are updating from.
        context.getSharedPreferences("joyapp_prefs", Context.MODE_PRIVATE).edit()
            .putInt("installed_from_code", UpdateRepository.currentVersionCode(context)).apply()

        val installer = context.packageManager.packageInstaller
        // Stays -1 until createSession succeeds, so the catch block only abandons a session that
        // actually exists.
        var sessionId = -1
        return try {
            val params = PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL).apply {
                setAppPackageName(context.packageName)
                // The size hint is optional, so it is set only when the manifest reports a
                // positive size.
                if (manifest.sizeBytes > 0) setSize(manifest.sizeBytes)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) setInstallReason(PackageManager.INSTALL_REASON_USER)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    setRequireUserAction(PackageInstaller.SessionParams.USER_ACTION_NOT_REQUIRED)
                }
                // Ownership is requested only when this app does not already hold it, or when the
                // ownership check failed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && !isUpdateOwner(context)) {
                    setRequestUpdateOwnership(true)
                }
            }
            sessionId = installer.createSession(params)
            // Closing the session handle after commit does not cancel the install; the system
            // carries the committed session on.
            installer.openSession(sessionId).use { session ->
                session.openWrite("app_update", 0, apk.length()).use { out ->
                    apk.inputStream().use { it.copyTo(out, 65536) }
                    // Flushes the written bytes to storage before the session is committed.
                    session.fsync(out)
                }
                session.commit(statusIntentSender(context, sessionId, manifest))
            }
            Log.i(TAG, "Install session $sessionId committed for v${manifest.versionCode}")
            Result.Started
        } catch (e: Exception) {
            Log.e(TAG, "Install failed", e)
            // runCatching keeps a failing abandon from hiding the original error.
            if (sessionId != -1) runCatching { installer.abandonSession(sessionId) }
            Result.Failure(e.message ?: "ошибка установки")
        }
    }

    private fun statusIntentSender(context: Context, sessionId: Int, manifest: UpdateManifest): IntentSender {
        val intent = Intent(context, InstallResultReceiver::class.java).apply {
            putExtra(EXTRA_VERSION_CODE, manifest.versionCode)
            putExtra(EXTRA_VERSION_NAME, manifest.versionName)
        }
        // The platform must be able to fill in the status/confirmation extras.
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or
            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0)
        // Using sessionId as the request code gives each session its own PendingIntent;
        // FLAG_UPDATE_CURRENT refreshes the extras if an id repeats.
        return PendingIntent.getBroadcast(context, sessionId, intent, flags).intentSender
    }

    /** True when we are the installer of record. */
    private fun isSelfInstalled(context: Context): Boolean = try {
        val pm = context.packageManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val info = pm.getInstallSourceInfo(context.packageName)
            // updateOwnerPackageName exists only from API 34, so older versions fall back to the
            // installing package alone.
            val updateOwner = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) info.updateOwnerPackageName
            else null
            updateOwner == context.packageName || info.installingPackageName == context.packageName
        } else {
            @Suppress("DEPRECATION")
            pm.getInstallerPackageName(context.packageName) == context.packageName
        }
    } catch (e: Exception) {
        Log.w(TAG, "Install source unknown: ${e.message}")
        // If the install source cannot be read, canInstallSilently reports false.
        false
    }

    private fun isUpdateOwner(context: Context): Boolean =
        try {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE &&
                context.packageManager.getInstallSourceInfo(context.packageName)
                    .updateOwnerPackageName == context.packageName
        } catch (e: Exception) {
            // A failed lookup counts as not owning updates, so install requests ownership.
            false
        }
}
