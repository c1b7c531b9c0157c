/*
 * Reads a partner stamp, given as JSON, from one ID-value entry of the installed APK's signing
 * block. Falls back to a fixed stamp when that entry is missing or unreadable. The call path is of
 * → read → findBlock → centralDirectoryOffset. findBlock locates the ZIP end record, then the
 * signing block just before the central directory, and walks its length-prefixed pairs. The first
 * result, successful or fallback, is cached for the life of the process.
 */
package com.alsarel.app.partner

import android.content.Context
import android.util.Log
import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteOrder
import java.nio.channels.FileChannel
import org.json.JSONObject

internal object PartnerStamp {

    data class Stamp(
        val partner: String,
        val ref: String,
        val brand: String?,
        val extras: Map<String, String> = emptyMap(),
    )

    private const val TAG = "PartnerStamp"

    // ID of the entry inside the APK Signing Block that carries the partner stamp JSON.
    private const val BLOCK_ID = 0x77696E67

    /**
     * These 16 bytes end the signing block's footer. findBlock compares them before trusting the
     * size field next to them.
     */
    private val MAGIC = "APK Sig Block 42".toByteArray(Charsets.US_ASCII)

    private val fallback = Stamp(
        partner = "pr001",
        ref = "https://signup.example/ru/registration?partner=pr001placeholder".replaceAfter("partner=", "pr001"),
        brand = null,
    )

    /**
     * Volatile lets the unlocked read in `of` see a stamp published by another thread.
     */
    @Volatile
    private var cached: Stamp? = null

    fun of(context: Context): Stamp = cached ?: synchronized(this) {
        // Rechecked under the lock so that only one thread reads the APK. A fallback is cached
        // too, so a failed read is not retried.
        cached?.let { return it }
        val fromApk = runCatching { read(File(context.applicationInfo.sourceDir)) }
            .onFailure { Log.w(TAG, "не читается штамп APK, берём BuildConfig", it) }
            .getOrNull()
        (fromApk ?: fallback).also { cached = it }
    }

    /**
     * Returns null when no block or entry is found, or when "partner" or "ref" is missing or empty
     * (optString yields ""). Malformed JSON throws, and `of` catches that.
     */
    internal fun read(apk: File): Stamp? = RandomAccessFile(apk, "r").use { raf ->
        val channel = raf.channel
        val block = findBlock(channel) ?: return null
        val json = JSONObject(String(block, Charsets.UTF_8))
        val partner = json.optString("partner").ifEmpty { return null }
        val ref = json.optString("ref").ifEmpty { return null }
        val extras = LinkedHashMap<String, String>()
        json.optJSONObject("extras")?.let { obj ->
            for (key in obj.keys()) {
                val v = obj.optString(key)
                // Entries with an empty key or value are dropped. Non-string values are kept as
                // their string form.
                if (key.isNotEmpty() && v.isNotEmpty()) extras[key] = v
            }
        }
        Stamp(partner, ref, json.optString("brand").ifEmpty { null }, extras)
    }

    // Scans the ZIP tail for the End Of Central Directory record and returns the central directory offset.
    private fun centralDirectoryOffset(channel: FileChannel): Long? {
        val size = channel.size()
        // The end record is 22 bytes plus a comment of at most 65,535 bytes, so only that tail is
        // mapped. A 1,000-byte file is mapped whole, and the scan starts at 978.
        val tail = minOf(size, 65_535L + 22L)
        val buf = channel.map(FileChannel.MapMode.READ_ONLY, size - tail, tail)
            .order(ByteOrder.LITTLE_ENDIAN)
        var pos = (tail - 22).toInt()
        while (pos >= 0) {
            if (buf.getInt(pos) == EOCD_SIGNATURE) {
                val commentLength = buf.getShort(pos + 20).toInt() and 0xFFFF
                // Accepting a candidate only when its comment ends exactly at the file end rejects
                // signature bytes that happen to sit inside a comment.
                if (pos + 22 + commentLength == tail.toInt()) {
                    // The central directory offset sits at byte 16 of the record and is masked to
                    // read it as unsigned 32-bit.
                    return buf.getInt(pos + 16).toLong() and 0xFFFFFFFFL
                }
            }
            pos--
        }
        return null
    }

    private const val EOCD_SIGNATURE = 0x06054b50

    // Locates the APK Signing Block right before the central directory and returns the payload of the BLOCK_ID entry.
    private fun findBlock(channel: FileChannel): ByteArray? {
        // 32 covers the 8-byte leading size plus the 24-byte footer, which is the smallest block
        // that fits before the directory.
        val cd = centralDirectoryOffset(channel)?.takeIf { it >= 32 } ?: return null
        val tail = channel.map(FileChannel.MapMode.READ_ONLY, cd - 24, 24)
            .order(ByteOrder.LITTLE_ENDIAN)
        val magic = ByteArray(16).also { tail.position(8).let { _ -> tail.get(it) } }
        if (!magic.contentEquals(MAGIC)) return null

        tail.position(0)
        // The footer's size excludes the leading 8-byte size field. With cd 10,000 and size 4,096,
        // the block starts at 5,896 and 4,104 bytes are mapped.
        val blockSize = tail.long
        val start = cd - blockSize - 8
        if (start < 0 || blockSize > Int.MAX_VALUE) return null

        val pairs = channel.map(FileChannel.MapMode.READ_ONLY, start, blockSize + 8)
            .order(ByteOrder.LITTLE_ENDIAN)
        // Pairs lie between the leading size field, skipped by starting at 8, and the 24-byte
        // footer.
        val end = (pairs.limit() - 24).toInt()
        var pos = 8
        while (pos + 12 <= end) {
            pairs.position(pos)
            val length = pairs.long
            // Each pair is an 8-byte length covering a 4-byte ID plus the value. A length below 4
            // or one running past the end makes the whole block rejected.
            if (length < 4 || pos + 8 + length > end) return null
            if (pairs.int == BLOCK_ID) {
                // After reading the ID, the buffer position is at the value, so get fills exactly
                // length − 4 bytes.
                return ByteArray((length - 4).toInt()).also(pairs::get)
            }
            // Skips the length field and the pair; a pair of length 20 at position 8 moves the
            // scan to 36.
            pos += (8 + length).toInt()
        }
        return null
    }
}
