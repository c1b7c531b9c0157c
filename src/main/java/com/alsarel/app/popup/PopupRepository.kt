/*
 * Fetches a popup manifest and its image over HTTP on the IO dispatcher, and stores in shared
 * preferences which popup id was last shown. Both network methods use one connection each,
 * disconnect it in finally, and turn a non-200 status, a timeout or any exception into null. Only
 * one shown id is kept, so marking a new id makes wasShown false for the old one.
 */
package com.alsarel.app.popup

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import com.alsarel.app.AppConfig
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

object PopupRepository {

    private const val TAG = "PopupRepository"
    private const val TIMEOUT_MS = 12_000
    private const val MAX_IMAGE_BYTES = 6 * 1024 * 1024

    suspend fun fetch(): PopupManifest? = withContext(Dispatchers.IO) {
        try {
            // The whole request is capped at 24 s, twice each socket timeout, and hitting the cap
            // returns null instead of throwing.
            withTimeoutOrNull(24_000) {
                val conn = URL(AppConfig.POPUP_URL).openConnection() as HttpURLConnection
                conn.connectTimeout = TIMEOUT_MS
                conn.readTimeout = TIMEOUT_MS
                conn.useCaches = false
                conn.setRequestProperty("X-Brand", AppConfig.BRAND)
                conn.setRequestProperty("Accept", "application/json")
                try {
                    // Reading responseCode sends the request, and any status but 200, even another
                    // 2xx, gives null.
                    if (conn.responseCode != 200) {
                        Log.d(TAG, "popup HTTP ${conn.responseCode}")
                        return@withTimeoutOrNull null
                    }
                    val json = conn.inputStream.bufferedReader().use { it.readText() }
                    PopupManifest.parse(json)
                } finally {
                    conn.disconnect()
                }
            }
        } catch (e: Exception) {
            // Errors from opening, reading or parsing all end here, so callers only ever see null.
            Log.w(TAG, "popup fetch failed: ${e.message}")
            null
        }
    }

    suspend fun loadImage(url: String?): Bitmap? = withContext(Dispatchers.IO) {
        // A null or blank url returns null without any network call.
        if (url.isNullOrBlank()) return@withContext null
        try {
            withTimeoutOrNull(24_000) {
                val conn = URL(url).openConnection() as HttpURLConnection
                conn.connectTimeout = TIMEOUT_MS
                conn.readTimeout = TIMEOUT_MS
                try {
                    if (conn.responseCode != 200) return@withTimeoutOrNull null
                    // A header of 7 MB (7,340,032 bytes) is over the 6,291,456-byte limit, so the
                    // image is rejected before reading.
                    val len = conn.contentLength
                    // An unknown length (<= 0) is allowed; the size is checked again after reading.
                    if (len in 1..MAX_IMAGE_BYTES || len <= 0) {
                        val bytes = conn.inputStream.use { inp ->
                            val buf = ByteArrayOutputStream(maxOf(8_192, inp.available()))
                            inp.copyTo(buf, 8_192)
                            buf.toByteArray()
                        }
                        // A stream of unknown length is read in full, so a 7 MB body is rejected
                        // only here.
                        if (bytes.size > MAX_IMAGE_BYTES) return@withTimeoutOrNull null
                        // decodeByteArray returns null when the bytes are not a decodable image.
                        BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                    } else {
                        null
                    }
                } finally {
                    conn.disconnect()
                }
            }
        } catch (e: Exception) {
            Log.w(TAG, "popup image failed: ${e.message}")
            null
        }
    }

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences("joyapp_prefs", Context.MODE_PRIVATE)

    fun markShown(context: Context, id: String) {
        // apply() writes in the background and replaces any earlier id.
        prefs(context).edit().putString("popup_last_shown_id", id).apply()
    }

    /**
     * This is false when nothing has been stored, and true only for the most recently marked id.
     */
    fun wasShown(context: Context, id: String): Boolean =
        prefs(context).getString("popup_last_shown_id", null) == id
}
