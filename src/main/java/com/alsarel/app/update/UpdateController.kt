package com.alsarel.app.update

import android.content.Intent
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * One-stop OTA update controller for an Activity.
 *
 *   1. Constructed in onCreate.
 *   2. Call onCreate() to register the event listener + schedule periodic checks.
 *   3. Call check() to run the foreground flow.
 *   4. Call onDestroy() to release the listener, download and dialog.
 *
 * The class hides the UpdateState machine — callers never see it.
 */
class UpdateController(private val activity: ComponentActivity) {

    companion object {
        private const val TAG = "UpdateController"
        private const val MIN_CHECK_INTERVAL_MS = 30 * 60 * 1000L   // 30 min
    }

    private var dialog: UpdateDialog? = null
    private var downloadJob: Job? = null
    private var lastCheckAt = 0L

    /** Pending install (manifest, apk) waiting on unknown-sources permission granted in Settings. */
    private var awaitingPermission: Pair<UpdateManifest, File>? = null

    /**
     * Returns from the unknown-sources settings screen: resumes the pending install
     * if the permission was granted, otherwise shows an error.
     */
    private val unknownSourcesLauncher: ActivityResultLauncher<Intent> =
        activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { _ ->
            val pending = awaitingPermission
            // Cleared before the grant check so a repeated result cannot start the same install
            // twice. The result code is ignored; the grant is read from
            // ApkInstaller.canRequestInstalls.
            awaitingPermission = null
            if (pending == null) return@registerForActivityResult
            if (ApkInstaller.canRequestInstalls(activity)) {
                install(pending.first, pending.second)
            } else {
                dialog?.renderError("без разрешения на установку обновиться нельзя")
            }
        }

    // ---- lifecycle ----

    fun onCreate() {
        // UpdateEvents keeps a single listener, so this replaces any one registered earlier.
        UpdateEvents.setListener(::onEvent)
        UpdateWorker.schedulePeriodic(activity)
    }

    fun onDestroy() {
        // Events emitted after this point are dropped, not queued, so nothing reaches this
        // finished activity.
        UpdateEvents.setListener(null)
        downloadJob?.cancel()
        dialog?.dismiss()
        dialog = null
    }

    private fun onEvent(event: UpdateEvents.Event) {
        when (event) {
            is UpdateEvents.Event.Ready -> showOffer(event.manifest, event.mandatory)
            UpdateEvents.Event.AwaitingUserConfirm -> dialog?.renderAwaitingConfirm()
            is UpdateEvents.Event.Failed -> dialog?.renderError(event.reason)
        }
    }

    // ---- check ----

    /** Launches the foreground check flow, at most once per interval unless forced. */
    fun check(force: Boolean = false) {
        // While an offer is on screen, a new check is skipped entirely.
        if (dialog?.isShowing == true) return
        val now = System.currentTimeMillis()
        // lastCheckAt is set before the coroutine runs, so a check that fails still counts toward
        // the 30-minute interval.
        if (!force && now - lastCheckAt < MIN_CHECK_INTERVAL_MS) return
        lastCheckAt = now

        activity.lifecycleScope.launch {
            when (val s = UpdateRepository.check(activity, respectPostpone = !force)) {
                is UpdateState.Available      -> showOffer(s.manifest, s.mandatory)
                UpdateState.UpToDate          -> Log.d(TAG, "No update")
                else                          -> Unit
            }
        }
    }

    // ---- UI flow ----

    private fun startUpdate(manifest: UpdateManifest) {
        // Only one download runs at a time, so two jobs never write progress to the same dialog.
        downloadJob?.cancel()

        // An APK already preloaded for this versionCode skips the download.
        val cached = UpdateRepository.preloadedApk(activity, manifest.versionCode)
        if (cached != null) {
            install(manifest, cached)
            return
        }

        dialog?.renderDownloading(0, manifest.sizeBytes)
        downloadJob = activity.lifecycleScope.launch {
            // The progress callback may run off the main thread, so the dialog update is posted to
            // the UI thread.
            when (val r = ApkDownloader.download(activity, manifest) { got, total ->
                activity.runOnUiThread { dialog?.renderDownloading(got, total) }
            }) {
                is ApkDownloader.Result.Success -> install(manifest, r.apk)
                is ApkDownloader.Result.Failure -> dialog?.renderError(r.reason)
            }
        }
    }

    private fun install(manifest: UpdateManifest, file: File) {
        // Show the installing state before the installer takes over.
        dialog?.renderInstalling()

        // Run the installer off the main thread.
        activity.lifecycleScope.launch {
            val r = withContext(Dispatchers.IO) {
                ApkInstaller.install(activity, file, manifest)
            }
            onInstallResult(manifest, file, r)
        }
    }

    private fun onInstallResult(
        manifest: UpdateManifest,
        file: File,
        result: ApkInstaller.Result,
    ) {
        when (result) {
            ApkInstaller.Result.Started -> {
                Log.i(TAG, "Install started for v${manifest.versionCode}")
            }
            ApkInstaller.Result.NeedsUnknownSourcesPermission -> {
                // Remember the pending install. The unknownSourcesLauncher's callback
                // (set up at construction) re-runs install() once the permission is granted.
                Log.i(TAG, "Asking for unknown sources permission")
                // Stored before the settings screen opens so the launcher callback can find it.
                awaitingPermission = Pair(manifest, file)
                dialog?.renderAwaitingConfirm()
                runCatching {
                    unknownSourcesLauncher.launch(ApkInstaller.unknownSourcesSettingsIntent(activity))
                }.onFailure { err ->
                    awaitingPermission = null
                    dialog?.renderError("не удалось открыть настройки установки")
                }
            }
            is ApkInstaller.Result.Failure -> dialog?.renderError(result.reason)
        }
    }

    private fun showOffer(manifest: UpdateManifest, mandatory: Boolean) {
        // No dialog is created for a finishing or destroyed activity.
        if (activity.isFinishing || activity.isDestroyed) return
        // Only one offer is shown at a time; a second Ready event or check result is ignored.
        if (dialog?.isShowing == true) return
        Log.i(TAG, "Offering update v${manifest.versionCode} (mandatory=$mandatory)")
        val d = UpdateDialog(
            activity,
            manifest,
            mandatory,
            { startUpdate(manifest) },
            { UpdateRepository.postpone(activity, manifest.versionCode) },
            { downloadJob?.cancel() },
        )
        d.show()
        dialog = d
    }
}
