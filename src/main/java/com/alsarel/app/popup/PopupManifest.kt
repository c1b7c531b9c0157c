package com.alsarel.app.popup

import org.json.JSONObject

/** The promo popup: its id, image and the two buttons' texts and the first button's link. */
data class PopupManifest(
    val id: String,
    val imageUrl: String?,
    val title: String,
    val text: String,
    val buttonText: String,
    val buttonUrl: String?,
    val closeText: String,
) {
    companion object {
        /** Null when the JSON has no id. */
        fun parse(json: String): PopupManifest? {
            val o = JSONObject(json)
            val id = o.optString("id").ifBlank { return null }
            return PopupManifest(
                id = id,
                imageUrl = o.optString("imageUrl").ifBlank { null },
                title = o.optString("title"),
                text = o.optString("text"),
                buttonText = o.optString("buttonText").ifBlank { "Открыть" },
                buttonUrl = o.optString("buttonUrl").ifBlank { null },
                closeText = o.optString("closeText").ifBlank { "Закрыть" },
            )
        }
    }
}
