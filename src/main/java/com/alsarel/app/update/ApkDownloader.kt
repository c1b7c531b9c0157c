/*
 * Fetches the update APK for a given manifest on the IO dispatcher and returns either the verified
 * file or a failure reason. First it tries the file from UpdateRepository.preloadedApk; if
 * ApkVerifier rejects it, that file is deleted and forgotten. Otherwise it prunes cache/updates
 * and streams into "<versionCode>.apk.part" through downloadTo. On success the partial is renamed
 * to "<versionCode>.apk", verified again, and recorded with rememberPreloaded. A failed download
 * leaves the partial file in place, so the next call resumes it with an HTTP Range request.
 */
package com.alsarel.app.update

import android.content.Context
import android.os.Build
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

/**
 * Downloads an update APK: resumes a partial download via HTTP Range, reports
 * progress, reuses a previously preloaded file when it still verifies, and
 * verifies the package before handing it over for installation.
 */
object ApkDownloader {

    private const val TAG = "ApkDownloader"
    /**
     * Both values are in milliseconds: 15 s to connect and 60 s between reads.
     */
    private const val CONNECT_TIMEOUT = 15_000
    private const val READ_TIMEOUT = 60_000

    /**
     * Success carries the verified APK, while Failure carries a message that is returned as-is.
     */
    sealed class Result {
        data class Success(val apk: File) : Result()
        data class Failure(val reason: String) : Result()
    }

    /**
     * [onProgress] is invoked with (downloaded, total) — total falls back to the
     * manifest size when the server does not declare a length.
     * May be called from a background thread.
     */
    suspend fun download(
        context: Context,
        manifest: UpdateManifest,
        onProgress: (downloaded: Long, total: Long) -> Unit = { _, _ -> },
    ): Result = withContext(Dispatchers.IO) {
        // A preloaded file short-circuits the network when it already verifies.
        UpdateRepository.preloadedApk(context, manifest.versionCode)?.let { preloaded ->
            if (ApkVerifier.verify(context, preloaded, manifest.versionCode, manifest.sha256) is ApkVerifier.Result.Ok) {
                Log.i(TAG, "Using preloaded APK ${preloaded.name}")
                onProgress(preloaded.length(), preloaded.length())
                return@withContext Result.Success(preloaded)
            }
            // A preloaded file that fails verification is deleted and unregistered, so it is not
            // offered again.
            preloaded.delete()
            UpdateRepository.clearPreloaded(context)
        }

        val dir = File(context.cacheDir, "updates").apply { mkdirs() }
        // Drop files for other versions so the cache never accumulates.
        dir.listFiles()?.forEach {
            // The test keeps both the finished and the partial file of the current version, so a
            // resume stays possible. For example, with version 42, "42.apk.part" survives but
            // "41.apk" is deleted.
            if (!it.name.startsWith("${manifest.versionCode}.")) it.delete()
        }
        val apk = File(dir, "${manifest.versionCode}.apk")
        val partial = File(dir, "${manifest.versionCode}.apk.part")

        try {
            downloadTo(partial, manifest, onProgress)
        } catch (e: Exception) {
            // The catch also traps CancellationException, so this call rethrows it on cancellation
            // and only real failures are reported as Failure.
            coroutineContext.ensureActive()
            Log.w(TAG, "Download failed: ${e.message}")
            return@withContext Result.Failure("не удалось скачать обновление")
        }

        // The old file is deleted first because renameTo can fail when the destination already
        // exists.
        if (apk.exists()) apk.delete()
        if (!partial.renameTo(apk)) {
            partial.delete()
            return@withContext Result.Failure("не удалось сохранить файл")
        }

        when (val verdict = ApkVerifier.verify(context, apk, manifest.versionCode, manifest.sha256)) {
            is ApkVerifier.Result.Ok -> {
                UpdateRepository.rememberPreloaded(context, manifest.versionCode, apk)
                Log.i(TAG, "APK ${manifest.versionCode} downloaded and verified")
                Result.Success(apk)
            }
            is ApkVerifier.Result.Failed -> {
                apk.delete()
                UpdateRepository.clearPreloaded(context)
                Log.e(TAG, "Verification failed: ${verdict.reason}")
                Result.Failure(verdict.reason)
            }
        }
    }

    private suspend fun downloadTo(
        target: File,
        manifest: UpdateManifest,
        onProgress: (Long, Long) -> Unit,
    ) {
        // Any existing partial length becomes the resume offset.
        var offset = if (target.exists()) target.length() else 0L
        var reported = 0L

        val conn = (URL(manifest.apkUrl).openConnection() as HttpURLConnection).apply {
            connectTimeout = CONNECT_TIMEOUT
            readTimeout = READ_TIMEOUT
            useCaches = false
            if (offset > 0) setRequestProperty("Range", "bytes=$offset-")
        }
        try {
            val code = conn.responseCode
            // A 206 response means the server honoured the Range header, so the new bytes are
            // appended.
            val resumed = code == HttpURLConnection.HTTP_PARTIAL
            if (code != HttpURLConnection.HTTP_OK && !resumed) {
                throw IllegalStateException("HTTP $code")
            }
            // Server ignored the Range request: restart from scratch.
            if (!resumed && offset > 0) {
                // The output below would truncate anyway, but offset must go back to zero so that
                // progress and total count from the start.
                target.delete()
                offset = 0L
            }

            val declared = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                conn.contentLengthLong
            } else {
                conn.contentLength.toLong()
            }
            // On a resumed response, the declared length covers only the remainder. For example,
            // offset 1000 with 4000 declared gives a total of 5000. An unknown length (-1 or 0)
            // becomes 0 and falls back to manifest.sizeBytes.
            val total = when {
                declared <= 0 -> 0L
                resumed -> declared + offset
                else -> declared
            }.takeIf { it > 0 } ?: manifest.sizeBytes

            var downloaded = offset
            onProgress(downloaded, total)

            // Appending only when resumed means a plain 200 response overwrites whatever was
            // there.
            conn.inputStream.use { input ->
                FileOutputStream(target, resumed).use { output ->
                    val buffer = ByteArray(64 * 1024)
                    while (true) {
                        // Cancellation is checked once per 64 KiB chunk, and the resulting
                        // exception reaches download's catch block.
                        currentCoroutineContext().ensureActive()
                        val read = input.read(buffer)
                        if (read <= 0) break
                        output.write(buffer, 0, read)
                        downloaded += read
                        // Report at most every 256 KiB to avoid flooding the UI.
                        if (downloaded - reported >= 256 * 1024 || downloaded == total) {
                            onProgress(downloaded, total)
                            reported = downloaded
                        }
                    }
                    output.flush()
                }
            }
            // This final report always fires, even when the last chunk stayed under the 256 KiB
            // step and never hit total exactly.
            onProgress(downloaded, total)
        } finally {
            // The connection is closed on success, HTTP error, I/O error and cancellation alike.
            conn.disconnect()
        }
    }
}
