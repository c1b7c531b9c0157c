/*
 * Decides whether a newer app build should be offered by downloading a remote manifest, comparing
 * its version code with the installed one, and consulting local preferences. check runs
 * fetchManifest and then evaluate, and any failed or non-200 fetch makes check report UpToDate.
 * One preferences file holds two separate records: a user postponement (version code plus expiry
 * time) and a downloaded APK path tied to a version code. Mandatory updates bypass the
 * postponement.
 */
package com.alsarel.app.update

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import com.alsarel.app.AppConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

object UpdateRepository {

    private const val TAG = "UpdateRepository"
    private const val PREFS = "joyapp_prefs"

    private const val KEY_PENDING_CODE = "pending_update_code"
    private const val KEY_PENDING_APK = "pending_update_path"
    private const val KEY_POSTPONED_UNTIL = "update_postponed_until"
    private const val KEY_POSTPONED_CODE = "update_postponed_code"

    /**
     * Applied separately to connect and read, so each phase may take 15 seconds while withTimeout
     * caps the whole request at 30.
     */
    private const val TIMEOUT_MS = 15_000
    private const val POSTPONE_HOURS_24 = 24L * 60L * 60L * 1000L

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /**
     * Fetches the manifest and evaluates it; a version postponed by the user
     * counts as up to date when [respectPostpone] is set.
     */
    suspend fun check(context: Context, respectPostpone: Boolean = true): UpdateState {
        // A null manifest is reported as up to date, so fetch errors are never shown to the caller
        // as a distinct state.
        val manifest = fetchManifest() ?: return UpdateState.UpToDate
        return evaluate(context, manifest, respectPostpone)
    }

    suspend fun fetchManifest(): UpdateManifest? = withContext(Dispatchers.IO) {
        try {
            // Whole request is limited to 30 seconds
            withTimeout(30_000L) {
                val conn = URL(AppConfig.UPDATE_MANIFEST_URL).openConnection() as HttpURLConnection
                conn.connectTimeout = TIMEOUT_MS
                conn.readTimeout = TIMEOUT_MS
                conn.useCaches = false
                try {
                    if (conn.responseCode != HttpURLConnection.HTTP_OK) {
                        Log.w(TAG, "Manifest HTTP ${conn.responseCode}")
                        return@withTimeout null
                    }
                    val body = conn.inputStream.bufferedReader().use { it.readText() }
                    UpdateManifest.parse(body)
                } finally {
                    conn.disconnect()
                }
            }
        } catch (e: Exception) {
            // TimeoutCancellationException from withTimeout is an Exception, so a timeout also
            // lands here and yields null.
            Log.w(TAG, "Manifest fetch failed: ${e.message}")
            null
        }
    }

    fun evaluate(
        context: Context,
        manifest: UpdateManifest,
        respectPostpone: Boolean = true
    ): UpdateState {
        val current = currentVersionCode(context)
        // An equal code also counts as current, for example installed 42 and remote 42.
        if (manifest.versionCode <= current) {
            Log.d(TAG, "Up to date: current=$current remote=${manifest.versionCode}")
            return UpdateState.UpToDate
        }

        val mandatory = manifest.isMandatoryFor(current)

        // Postponement matches one exact code, so postponing 43 does not hide a later manifest for
        // 44.
        if (respectPostpone && !mandatory && isPostponed(context, manifest.versionCode)) {
            Log.d(TAG, "Update ${manifest.versionCode} postponed by user")
            return UpdateState.UpToDate
        }

        return UpdateState.Available(
            manifest = manifest,
            mandatory = mandatory,
            preloadedApk = preloadedApk(context, manifest.versionCode)
        )
    }

    fun currentVersionCode(context: Context): Int {
        return try {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Truncates to Int, keeping only the low 32 bits of the long version code.
                info.longVersionCode.toInt()
            } else {
                @Suppress("DEPRECATION") info.versionCode
            }
        } catch (_: PackageManager.NameNotFoundException) {
            // Falling back to 0 makes any positive remote code look newer.
            0
        }
    }

    fun postpone(context: Context, versionCode: Int) {
        // Overwrites any earlier postponement, so only one version can be postponed at a time.
        val until = System.currentTimeMillis() + POSTPONE_HOURS_24
        prefs(context).edit()
            .putLong(KEY_POSTPONED_UNTIL, until)
            .putInt(KEY_POSTPONED_CODE, versionCode)
            .apply()
        Log.d(TAG, "Update $versionCode postponed until $until")
    }

    fun preloadedApk(context: Context, versionCode: Int): File? {
        val spf = prefs(context)
        // A stored code of 0 or any other version means no usable download for this version.
        if (spf.getInt(KEY_PENDING_CODE, 0) != versionCode) return null
        val path = spf.getString(KEY_PENDING_APK, null) ?: return null
        val file = File(path)
        // An empty or deleted file is not returned, even when its path is still stored.
        return if (file.exists() && file.length() > 0) file else null
    }

    fun rememberPreloaded(context: Context, versionCode: Int, file: File) {
        prefs(context).edit()
            .putInt(KEY_PENDING_CODE, versionCode)
            .putString(KEY_PENDING_APK, file.absolutePath)
            .apply()
    }

    /**
     * Removes only the stored record and leaves the APK file on disk.
     */
    fun clearPreloaded(context: Context) {
        prefs(context).edit()
            .remove(KEY_PENDING_CODE)
            .remove(KEY_PENDING_APK)
            .apply()
    }

    private fun isPostponed(context: Context, versionCode: Int): Boolean {
        val spf = prefs(context)
        if (spf.getInt(KEY_POSTPONED_CODE, 0) != versionCode) return false
        // The postponement ends once the clock reaches the stored time, and a missing time of 0
        // means it is not postponed.
        return System.currentTimeMillis() < spf.getLong(KEY_POSTPONED_UNTIL, 0L)
    }
}
