package com.alsarel.app.update

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

/**
 * After the app is actually replaced: delete the staged APK from storage,
 * clear the "preloaded" markers and the postponement keys, and cancel the
 * update notifications. If installed_from_code records an older version,
 * show an "installed" notification.
 */
class PackageReplacedReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Ignore any other action delivered to this receiver.
        if (intent.action != Intent.ACTION_MY_PACKAGE_REPLACED) return

        val prefs = context.getSharedPreferences("joyapp_prefs", Context.MODE_PRIVATE)
        val currentCode = UpdateRepository.currentVersionCode(context)
        // An absent key reads as 0, which fails the 1..<currentCode test, so no notification; e.g.
        // 41 with current 42 shows one.
        val installedFromCode = prefs.getInt("installed_from_code", 0)
        Log.i(TAG, "Updated $installedFromCode -> $currentCode")

        // Remove the staged APK
        UpdateRepository.preloadedApk(context, currentCode)?.delete()
        UpdateRepository.clearPreloaded(context)
        UpdateNotifications.cancelAll(context)
        // installed_from_code is already held in installedFromCode, so removing it does not affect the
        // check below.
        prefs.edit()
            .remove("installed_from_code")
            .remove("update_postponed_until")
            .remove("update_postponed_code")
            .apply()

        // Notify only when installed_from_code records an older version.
        if (installedFromCode in 1..<currentCode) {
            // Falls back to the numeric code when the lookup throws or versionName is null.
            val ver = runCatching {
                context.packageManager.getPackageInfo(context.packageName, 0).versionName
            }.getOrNull() ?: currentCode.toString()
            UpdateNotifications.showInstalled(context, ver)
        }
    }

    companion object {
        private const val TAG = "PackageReplaced"
    }
}
