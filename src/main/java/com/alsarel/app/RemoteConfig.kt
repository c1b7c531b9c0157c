/*
 * Parses the remote config JSON; a missing or blank defaultUrl becomes null and blank mirror
 * entries are dropped.
 */
package com.alsarel.app

import org.json.JSONObject

/** Mirror list from the remote config: {"defaultUrl": "...", "mirrors": ["...", ...]}. */
class RemoteConfig(val defaultUrl: String?, val mirrors: List<String>) {
    companion object {
        fun parse(body: String): RemoteConfig {
            val json = JSONObject(body)
            val arr = json.optJSONArray("mirrors")
            // A missing array gives an empty range, so arr!! runs only for a non-null arr.
            val mirrors = (0 until (arr?.length() ?: 0)).mapNotNull { arr!!.optString(it).ifBlank { null } }
            return RemoteConfig(json.optString("defaultUrl").ifBlank { null }, mirrors)
        }
    }
}
