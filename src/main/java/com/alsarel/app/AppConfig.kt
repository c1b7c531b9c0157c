/*
 * Holds the app's endpoints and partner values. Each URL is fixed once, when the object first
 * loads, as either the production host or the backend.url base plus a path; the partner values are
 * read afresh on every access.
 */
package com.alsarel.app

import com.alsarel.app.partner.PartnerStamp

object AppConfig {

    // The system property "backend.url" (e.g. http://127.0.0.1:8089) points every endpoint at
    // one backend; without it the endpoints are the production hosts.
    private val BACKEND: String? = System.getProperty("backend.url")?.trimEnd('/')?.ifEmpty { null }

    private fun endpoint(path: String, default: String) = BACKEND?.let { it + path } ?: default

    /**
     * A getter, so PartnerStamp.of runs on every read and needs App.instance to be set already.
     */
    private val stamp get() = PartnerStamp.of(App.instance)

    val PARTNER: String get() = stamp.partner
    val PARTNER_REF: String get() = stamp.ref
    /**
     * A missing brand reads as an empty string.
     */
    val BRAND: String get() = stamp.brand.orEmpty()
    val EXTRAS: Map<String, String> get() = stamp.extras

    const val START_URL = "https://casino.example/ru/registration"
    val CRM_CONFIG_URL = endpoint("/config.json", "https://crm.example/api/mirrors")
    val REALIP_ECHO_URL = endpoint("/ip", "https://ip.example/")
    val UPDATE_MANIFEST_URL = endpoint("/update.json", "https://updates.example/android/manifest.json")
    val POPUP_URL = endpoint("/popup.json", "https://crm.example/api/popup")
}
