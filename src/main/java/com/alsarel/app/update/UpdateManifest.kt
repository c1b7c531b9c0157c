/*
 * Describes a published build and builds it from either a JSON body or a push's string map. Both
 * paths go through one parser, which needs a numeric versionCode and a non-blank apkUrl. The other
 * fields fall back: versionName to the code, sha256 and notes to empty, and size and
 * minSupportedCode to 0.
 */
package com.alsarel.app.update

import org.json.JSONObject

/**
 * A published build. Builds below [minSupportedCode] must update.
 */
data class UpdateManifest(
    val versionCode: Int,
    val versionName: String,
    val apkUrl: String,
    val sha256: String,
    val sizeBytes: Long,
    val releaseNotes: String,
    val minSupportedCode: Int = 0,
) {
    /**
     * With the default 0, no non-negative build is mandatory; minSupportedCode 120 makes build 119
     * mandatory and 120 not.
     */
    fun isMandatoryFor(current: Int): Boolean = current < minSupportedCode

    companion object {
        /**
         * Every JSON value is read as a string, so a numeric versionCode 120 becomes "120" and
         * parses back to 120.
         */
        fun parse(body: String): UpdateManifest? = from(JSONObject(body).let { o ->
            o.keys().asSequence().associateWith { o.optString(it) }
        })

        /** From a push's data; null unless apkUrl is https and versionCode is there. */
        fun fromPush(data: Map<String, String>): UpdateManifest? {
            if (data["apkUrl"]?.startsWith("https://") != true) return null
            return from(data)
        }

        private fun from(m: Map<String, String>): UpdateManifest? {
            val code = m["versionCode"]?.toIntOrNull() ?: return null
            val url = m["apkUrl"]?.ifBlank { null } ?: return null
            return UpdateManifest(
                versionCode = code,
                versionName = m["versionName"] ?: code.toString(),
                apkUrl = url,
                sha256 = m["sha256"].orEmpty(),
                sizeBytes = m["sizeBytes"]?.toLongOrNull() ?: 0L,
                releaseNotes = m["releaseNotes"].orEmpty(),
                minSupportedCode = m["minSupportedCode"]?.toIntOrNull() ?: 0,
            )
        }
    }
}
