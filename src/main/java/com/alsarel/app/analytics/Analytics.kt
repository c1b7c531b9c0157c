/*
 * Sends named events with string parameters to Firebase Analytics through the App.instance
 * context; trackTokenRefreshed logs a fixed event without parameters.
 */
package com.alsarel.app.analytics

import android.os.Bundle
import com.alsarel.app.App
import com.google.firebase.analytics.FirebaseAnalytics

object Analytics {

    fun log(name: String, params: Map<String, String> = emptyMap()) {
        val bundle = Bundle().apply { params.forEach { (k, v) -> putString(k, v) } }
        FirebaseAnalytics.getInstance(App.instance).logEvent(name, bundle)
    }

    fun trackTokenRefreshed() = log("fcm_token_refreshed")
}
