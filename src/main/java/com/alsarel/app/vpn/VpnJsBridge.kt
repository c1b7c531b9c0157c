package com.alsarel.app.vpn

import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebView

/**
 * JS Bridge to control VPN from web page JavaScript.
 *
 * Exposed as `window.AndroidVpn` in the WebView.
 *
 * JS API:
 *   AndroidVpn.connect()   — start VPN
 *   AndroidVpn.disconnect() — stop VPN
 *   AndroidVpn.getStatus()  — returns "connected" | "connecting" | "disconnected" | "error"
 *
 * Status callback to web page:
 *   window.onVpnStatusChanged && window.onVpnStatusChanged({ status: "connected" })
 */
class VpnJsBridge(
    private val webView: WebView,
    private val vpnManager: VpnServiceManager,
) {
    companion object {
        const val BRIDGE_NAME = "AndroidVpn"
        private const val TAG = "VpnJsBridge"
    }

    /**
     * JavaScript interface methods are invoked on a WebView background thread, not the main
     * thread.
     */
    @JavascriptInterface
    @JvmOverloads
    fun connect(params: String? = null) {
        Log.d(TAG, "connect(${params ?: "anonymous"})")
        // Posting moves the call onto the UI thread, which observeForever inside connect requires.
        webView.post {
            vpnManager.connect(
                onReady = { notifyStatus("connected") },
                onError = { notifyStatus("error") },
            )
        }
    }

    @JavascriptInterface
    fun disconnect() {
        Log.d(TAG, "disconnect()")
        // Posted for the same reason as connect: destroy removes the LiveData observer.
        webView.post { vpnManager.destroy() }
        // Sent right away, without waiting for the service to report that it stopped.
        notifyStatus("disconnected")
    }

    @JavascriptInterface
    fun getStatus(): String {
        // A null value (no status published yet) and Disconnected both map to "disconnected".
        return when (XrayVpnService.statusLiveData.value) {
            is VpnStatus.Connected -> "connected"
            is VpnStatus.Connecting -> "connecting"
            is VpnStatus.Error -> "error"
            else -> "disconnected"
        }
    }

    internal fun notifyStatus(status: String) {
        // The && guard makes this a no-op when the page defines no onVpnStatusChanged handler.
        val js = "window.onVpnStatusChanged && window.onVpnStatusChanged({\"status\":\"$status\"})"
        // evaluateJavascript must run on the UI thread; posting lets callers use any thread,
        // including the proxy executor.
        webView.post {
            webView.evaluateJavascript(js, null)
        }
    }
}
