package com.alsarel.app.vpn

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.webkit.ProxyConfig
import androidx.webkit.ProxyController
import androidx.webkit.WebViewFeature
import java.util.concurrent.Executors

/**
 * Controls XrayVpnService lifecycle.
 *
 * Observes XrayVpnService.statusLiveData while connecting and detaches the observer
 * once an Error has been handled.
 *
 * Stale-Error guard: LiveData delivers the last stored value to any new observer, so an
 * Error left over from a previous start would immediately fire onError(). The
 * sawConnecting flag (set once Connecting has been seen) makes sure an Error is only
 * handled after the current start.
 */
class VpnServiceManager(private val context: Context) {

    companion object {
        private const val TAG = "VpnServiceManager"

        /** One thread for all proxy callbacks, so repeated connects do not leave threads behind. */
        private val proxyExecutor = Executors.newSingleThreadExecutor()
    }

    /**
     * At most one observer is held; each connect replaces it, so repeated starts do not stack
     * callbacks.
     */
    private var observer: Observer<VpnStatus>? = null

    private fun detachObserver() {
        observer?.let { XrayVpnService.statusLiveData.removeObserver(it) }
        observer = null
    }

    /**
     * Configures WebView proxy to route traffic through XrayVpnService SOCKS5 at
     * 127.0.0.1:10808, bypassing "localhost" and "127.*".
     * The callback runs on a single-thread executor.
     */
    private fun setupProxyForWebView(onDone: () -> Unit, onError: (String) -> Unit) {
        // Without PROXY_OVERRIDE, WebView traffic would not pass through the tunnel, so this is
        // reported as an error rather than as success.
        if (!WebViewFeature.isFeatureSupported(WebViewFeature.PROXY_OVERRIDE)) {
            Log.w(TAG, "PROXY_OVERRIDE not supported")
            onError("Прокси в этом WebView не поддерживается")
            return
        }
        val proxyConfig = ProxyConfig.Builder()
            .addProxyRule("socks5://127.0.0.1:10808")
            .addBypassRule("localhost")
            .addBypassRule("127.*")
            .build()
        // onDone runs on proxyExecutor, not on the main thread.
        ProxyController.getInstance().setProxyOverride(
            /* proxyConfig = */ proxyConfig,
            /* executor    = */ proxyExecutor,
            /* listener    = */ {
                Log.d(TAG, "WebView proxy ready → SOCKS5:127.0.0.1:10808")
                onDone()
            },
        )
    }

    /** Clears WebView proxy override so traffic goes directly again. */
    fun clearProxy() {
        if (!WebViewFeature.isFeatureSupported(WebViewFeature.PROXY_OVERRIDE)) return
        ProxyController.getInstance().clearProxyOverride(
            /* executor = */ proxyExecutor,
            /* listener = */ {
                Log.d(TAG, "WebView proxy cleared")
            },
        )
    }

    fun connect(onReady: () -> Unit, onError: (String) -> Unit) {
        // Removes any observer from an earlier connect so that its callbacks cannot fire for this
        // start.
        detachObserver()

        // Set to true as soon as Connecting appears, so that a stale Error
        // left in LiveData from a previous session is ignored.
        var sawConnecting = false

        val obs = Observer<VpnStatus> { status ->
            Log.d(TAG, "VPN status: $status")
            when (status) {
                is VpnStatus.Connecting -> sawConnecting = true
                is VpnStatus.Connected -> {
                    // Each Connected delivery reapplies the override and calls onReady again; the
                    // observer stays attached after success.
                    setupProxyForWebView(
                        onDone = onReady,
                        onError = { err ->
                            detachObserver()
                            onError(err)
                        },
                    )
                }
                is VpnStatus.Error -> {
                    if (!sawConnecting) {
                        // Stale Error from a previous session delivered to new observer.
                        Log.d(TAG, "Stale Error before this start — ignored")
                        return@Observer
                    }
                    Log.w(TAG, "VPN error: ${status.message}")
                    detachObserver()
                    onError(status.message)
                }
                // Disconnected counts as neither success nor failure; the observer waits for a
                // later status.
                VpnStatus.Disconnected -> { /* keep observing */ }
            }
        }
        // This is stored before registering because observeForever delivers the current value at
        // once, and an Error then calls detachObserver, which needs the reference.
        observer = obs
        XrayVpnService.statusLiveData.observeForever(obs)

        // The observer is registered before the start request, so no status from this start is
        // missed.
        Log.d(TAG, "Starting XrayVpnService (SOCKS5 proxy mode)")
        val intent = Intent(context, XrayVpnService::class.java).apply {
            action = "com.alsarel.app.vpn.START"
        }
        ContextCompat.startForegroundService(context, intent)
    }

    fun destroy() {
        detachObserver()
        clearProxy()
        val intent = Intent(context, XrayVpnService::class.java).apply {
            action = "com.alsarel.app.vpn.STOP"
        }
        context.startService(intent)
    }
}
