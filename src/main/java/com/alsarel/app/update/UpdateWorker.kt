/*
 * Runs the update check as WorkManager work, either every six hours while connected or once with a
 * manifest carried from a push. The push path serializes the manifest into the input data. doWork
 * parses it back and asks UpdateRepository to evaluate it; without input it asks UpdateRepository
 * to check. Only an Available state goes further: its APK is downloaded unless one is already
 * preloaded, and a Ready event carrying the mandatory flag is emitted. Every run returns success.
 */
package com.alsarel.app.update

import android.content.Context
import android.util.Log
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import java.util.concurrent.TimeUnit

/**
 * Background update check: finds a newer build (from the manifest server, or from the
 * push that started it), preloads its APK and lets an open activity offer it.
 */
class UpdateWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    companion object {
        private const val TAG = "UpdateWorker"
        private const val PERIODIC = "update_check_periodic"
        private const val FROM_PUSH = "update_check_push"
        private const val KEY_MANIFEST = "manifest"

        fun schedulePeriodic(context: Context) {
            val request = PeriodicWorkRequestBuilder<UpdateWorker>(6, TimeUnit.HOURS)
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build()
            // KEEP leaves an existing periodic schedule in place, so repeated calls do not reset
            // the six-hour timer.
            WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork(PERIODIC, ExistingPeriodicWorkPolicy.KEEP, request)
        }

        fun enqueueFromPush(context: Context, manifest: UpdateManifest) {
            val data = Data.Builder().putString(KEY_MANIFEST, manifest.toJson()).build()
            val request = OneTimeWorkRequestBuilder<UpdateWorker>().setInputData(data).build()
            // REPLACE drops a pending push check in favour of the newest push's manifest.
            WorkManager.getInstance(context).enqueueUniqueWork(FROM_PUSH, ExistingWorkPolicy.REPLACE, request)
        }

        /**
         * Writes the same keys that UpdateManifest.from reads, so the round trip through parse
         * keeps every field.
         */
        private fun UpdateManifest.toJson(): String = org.json.JSONObject()
            .put("versionCode", versionCode).put("versionName", versionName).put("apkUrl", apkUrl)
            .put("sha256", sha256).put("sizeBytes", sizeBytes).put("releaseNotes", releaseNotes)
            .put("minSupportedCode", minSupportedCode).toString()
    }

    override suspend fun doWork(): Result {
        // Non-null only for push-started work, since the periodic request carries no input data.
        val pushed = inputData.getString(KEY_MANIFEST)?.let(UpdateManifest::parse)
        val state = if (pushed != null) {
            UpdateRepository.evaluate(applicationContext, pushed)
        } else {
            UpdateRepository.check(applicationContext)
        }
        // Any other state ends the run as a success, so WorkManager does not retry it.
        if (state !is UpdateState.Available) return Result.success()
        val manifest = state.manifest
        if (state.preloadedApk == null) {
            val r = ApkDownloader.download(applicationContext, manifest)
            Log.i(TAG, "Preload v${manifest.versionCode}: $r")
        }
        // Ready is emitted whatever the download returned; that result is only logged.
        UpdateEvents.emit(UpdateEvents.Event.Ready(manifest, state.mandatory))
        return Result.success()
    }
}
