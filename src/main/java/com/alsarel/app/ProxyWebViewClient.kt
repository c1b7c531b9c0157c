package com.alsarel.app

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Message
import android.util.Log
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.alsarel.app.analytics.Analytics

class ProxyWebViewClient(
    private val onPageFinishedHook: ((WebView) -> Unit)? = null
) : WebViewClient() {

    companion object {
        private const val TAG = "ProxyWebViewClient"

        // Платёжные домены — разрешаем resubmission без предупреждения
        private val PAYMENT_DOMAINS = listOf(
            "stripe.com",
            "paypal.com", "paypalobjects.com",
            "braintreepayments.com", "braintree-api.com",
            "adyen.com", "adyen.com",
            "checkout.com", "checkoutshopper.com",
            "authorizenet.com", "secure.authorize.net",
            "payture.com", "payture.ru",
            "unitpay.com", "unitpay.ru",
            "yoomoney.ru", "yandex.ru",
            "qiwi.com", "w.qiwi.com",
            "walletone.com",
            "paymaster.ru", "robokassa.ru", "rk.ru",
            "cloudpayments.ru", "cloudpayments.com",
            "paytrail.com", "paytrail.fi",
            "paysera.com", "paysera.lt",
            "mollie.com", "mollie.nl"
        )

        // Google OAuth домены → в Custom Tabs
        private val CUSTOM_TABS_HOSTS = listOf<String>()
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        Log.d(TAG, "Started: $url")
    }

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        Log.w(TAG, "SSL ${error.primaryError} @ ${error.url}")
        handler.cancel()
    }

    override fun shouldOverrideUrlLoading(
        view: WebView,
        request: WebResourceRequest
    ): Boolean = handleUrl(view, request.url.toString())

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean =
        handleUrl(view, url)

    // Страница запрашивает handler для form resubmission
    // Возвращаем resend() для платёжных форм, dontResend() для остальных
    override fun onFormResubmission(view: WebView, dontResend: Message, resend: Message) {
        val url  = view.url ?: ""
        val host = try { Uri.parse(url).host ?: "" } catch (_: Exception) { "" }

        val isPayment = PAYMENT_DOMAINS.any { host.endsWith(it) || host.contains(it) } ||
            url.contains("payment") || url.contains("checkout")

        if (isPayment) {
            Log.d(TAG, "Payment form resubmission allowed: $url")
            resend.sendToTarget()
        } else {
            Log.d(TAG, "Form resubmission cancelled: $url")
            dontResend.sendToTarget()
        }
    }

    // Логируем запросы к платёжным шлюзам
    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        val url  = request.url.toString()
        val host = request.url.host ?: return null
        if (PAYMENT_DOMAINS.any { host.endsWith(it) || host.contains(it) }) {
            Log.d(TAG, "Payment gateway request: $url")
            // Не перехватываем — пропускаем как обычно
        }
        return super.shouldInterceptRequest(view, request)
    }

    override fun onPageFinished(view: WebView, url: String) {
        Log.d(TAG, "Finished: $url")
        val ip = RealIpProvider.currentIp()
        if (ip.isNotEmpty()) {
            val js = "window.__REAL_IP__='$ip';" +
                     "window.dispatchEvent(new CustomEvent('realip',{detail:'$ip'}));"
            view.evaluateJavascript(js, null)
        }
        // Просмотр страниц депозита/оплаты уходит в аналитику
        val lc = url.lowercase()
        if (lc.contains("deposit") || lc.contains("payment") || lc.contains("checkout")) {
            Analytics.log("deposit_page_view", mapOf("url" to url))
        }
        onPageFinishedHook?.invoke(view)
    }

    private fun handleUrl(view: WebView, url: String): Boolean {
        val uri    = Uri.parse(url)
        val scheme = uri.scheme ?: return false
        val host   = uri.host   ?: ""

        // Google/GSI OAuth → Custom Tabs
        val shouldUseCustomTabs = CUSTOM_TABS_HOSTS.any { host.endsWith(it) }
        if (shouldUseCustomTabs) {
            Log.d(TAG, "Google OAuth → Custom Tabs: $url")
            openInCustomTabs(view, url)
            return true
        }

        when {
            // HTTP/S — внутри WebView. Если URL попал на один из наших хостов
            // без ?partner — дописываем на ходу (страхуем SPA-переходы).
            scheme == "http" || scheme == "https" -> {
                val withRef = MirrorState.decorateInAppUrl(url)
                if (withRef != url) {
                    Log.d(TAG, "ref appended: $withRef")
                    view.loadUrl(withRef)
                    return true
                }
                return false
            }

            // alsarel:// — внутренний маршрут SPA, глотаем
            scheme == "alsarel" -> {
                Log.d(TAG, "alsarel:// blocked (SPA internal route): $url")
                return true
            }

            // blob:, data:, about:, javascript: — отдаём самому WebView
            scheme == "blob" || scheme == "data" || scheme == "about" || scheme == "javascript" ->
                return false

            // intent:// — запускаем активити или открываем fallback URL
            scheme == "intent" -> return handleIntentScheme(view, url)

            // Всё остальное (tel:, mailto:, market: и пр.) — внешняя схема
            else -> return openExternalScheme(view, url)
        }

        }

    private fun handleIntentScheme(view: WebView, url: String): Boolean {
        try {
            val intent   = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.component = null
            intent.selector  = null
            val ctx      = view.context
            if (intent.resolveActivity(ctx.packageManager) != null) {
                ctx.startActivity(intent)
            } else {
                intent.getStringExtra("browser_fallback_url")?.let { view.loadUrl(it) }
            }
        } catch (e: Exception) {
            Log.w(TAG, "Intent parse failed: $url — ${e.message}")
        }
        return true
    }

    private fun openExternalScheme(view: WebView, url: String): Boolean {
        try {
            view.context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        } catch (_: Exception) {
            Log.w(TAG, "No handler for: $url")
        }
        return true
    }

    private fun openInCustomTabs(view: WebView, url: String) {
        (view.context as? MainActivity)
            ?.openInCustomTabs(url)
            ?: openExternalScheme(view, url)
    }
}
