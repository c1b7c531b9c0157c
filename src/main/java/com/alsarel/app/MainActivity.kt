/*
 * Hosts the app's single WebView screen. onCreate builds a JavaScript-enabled WebView with a
 * ProxyWebViewClient and the VPN bridge, starts the update controller and calls
 * RealIpProvider.refresh. It then loads either the resolved start URL or a URL passed in the
 * launch intent. A URL that arrives in a later intent also goes through openUrl, so it is
 * decorated by MirrorState.decorateInAppUrl. updateController is created in onCreate and released
 * in onDestroy, so onDestroy relies on onCreate having run.
 */
package com.alsarel.app

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.lifecycle.lifecycleScope
import com.alsarel.app.popup.PopupDialog
import com.alsarel.app.popup.PopupRepository
import com.alsarel.app.update.UpdateController
import com.alsarel.app.vpn.VpnJsBridge
import com.alsarel.app.vpn.VpnServiceManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainActivity : ComponentActivity() {

    companion object {
        private const val TAG = "MainActivity"
        const val EXTRA_OPEN_URL = "open_url"
    }

    /**
     * Readable from outside the activity but assigned only in onCreate; reading it before that
     * throws, since it is lateinit.
     */
    lateinit var webView: WebView
        private set
    private lateinit var updateController: UpdateController

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webView = WebView(this).apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            webViewClient = ProxyWebViewClient()
        }
        // The bridge is added before any page loads, because WebView exposes an added interface
        // only to pages loaded after the call.
        webView.addJavascriptInterface(VpnJsBridge(webView, VpnServiceManager(this)), VpnJsBridge.BRIDGE_NAME)
        setContentView(webView)

        updateController = UpdateController(this)
        updateController.onCreate()
        updateController.check()
        RealIpProvider.refresh()

        // lifecycleScope runs on the main thread, so only the start-URL lookup moves to IO;
        // loading and the popup come back on the main thread.
        lifecycleScope.launch {
            // Resolving first also records the mirrors, so an opened URL on a mirror gets the partner too.
            val start = withContext(Dispatchers.IO) { MirrorState.resolveStartUrl() }
            val pushed = intent.getStringExtra(EXTRA_OPEN_URL)
            // A launch with a non-blank open_url extra opens that link decorated; a launch without
            // it loads the start URL unchanged.
            if (pushed.isNullOrBlank()) webView.loadUrl(start) else openUrl(pushed)
            showPopup()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in step with the newest intent; a blank or missing extra
        // leaves the current page as it is.
        setIntent(intent)
        intent.getStringExtra(EXTRA_OPEN_URL)?.takeIf { it.isNotBlank() }?.let(::openUrl)
    }

    override fun onDestroy() {
        updateController.onDestroy()
        super.onDestroy()
    }

    /** Opens a link in the WebView, with the partner parameter on the app's own hosts. */
    fun openUrl(url: String) {
        val target = MirrorState.decorateInAppUrl(url)
        Log.d(TAG, "open $target")
        webView.loadUrl(target)
    }

    fun openInCustomTabs(url: String) {
        CustomTabsIntent.Builder().build().launchUrl(this, Uri.parse(url))
    }

    /**
     * Each check can end silently: no popup fetched, its id already shown, no image loaded, or the
     * activity closing while these suspended. It is marked shown only after show.
     */
    private suspend fun showPopup() {
        val popup = PopupRepository.fetch() ?: return
        if (PopupRepository.wasShown(this, popup.id)) return
        val image = PopupRepository.loadImage(popup.imageUrl) ?: return
        if (isFinishing || isDestroyed) return
        PopupDialog(this, popup, image).show()
        PopupRepository.markShown(this, popup.id)
    }
}
