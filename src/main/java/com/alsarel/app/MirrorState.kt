/*
 * Picks the app's start URL. It fetches a remote config with a default URL and mirrors, appends
 * the partner query parameters to each, and returns the first one whose HEAD probe answers;
 * otherwise it returns a fixed registration URL. resolveStartUrl stores the mirror list in
 * knownMirrors, which ownHosts reads, so decorateInAppUrl recognises mirror hosts only after a
 * resolve has run. Both shared fields are volatile, and resolveStartUrl blocks on network I/O.
 */
package com.alsarel.app

import android.util.Log
import java.net.HttpURLConnection
import java.net.Proxy
import java.net.URI
import java.net.URL
import java.net.URLEncoder

object MirrorState {

    private const val TAG = "MirrorState"
    private const val TIMEOUT_MS = 6000
    private const val PROBE_TIMEOUT_MS = 4_000

    fun resolveStartUrl(): String {
        val cfg = fetchConfig() ?: return "https://casino.example/ru/registration?partner=pr001placeholder"
        // The LinkedHashSet keeps the default URL first and drops mirrors that repeat it, so each
        // distinct URL is probed once, in config order.
        val ordered = LinkedHashSet<String>().apply {
            cfg.defaultUrl?.let { add(it) }
            cfg.mirrors.forEach { add(it) }
        }.toList()
        // This is stored before probing, so ownHosts sees every listed mirror even when none of
        // them answers.
        knownMirrors = ordered
        // Проба идёт по уже-параметризованным URL.
        for (url in ordered) {
            val candidate = buildStartUrl(url)
            if (probe(candidate)) {
                Log.d(TAG, "active mirror: $url")
                activeStartUrl = candidate
                return candidate
            }
        }
        // Ничего не ответило — стартуем с зашитого значения
        Log.w(TAG, "all mirrors unreachable, falling back to baked START_URL")
        return "https://casino.example/ru/registration?partner=pr001placeholder"
    }

    /**
     * It is set only when a probe succeeds, and stays null before the first resolve or after a
     * fallback.
     */
    @Volatile
    var activeStartUrl: String? = null
        private set

    fun buildStartUrl(baseUrl: String): String = appendPartnerParams(baseUrl)

    // URL партнёра: base + ?partner=<ref>[&extras], перед #fragment.
    private fun appendPartnerParams(url: String): String {
        val fragment = url.indexOf('#').let { if (it < 0) url.length else it }
        val sb = StringBuilder(url.substring(0, fragment))
        // A '?' in the prefix means a query already exists, so the parameters are joined with '&'.
        sb.append(if (sb.indexOf("?") >= 0) '&' else '?')
        sb.append("partner=").append(urlEncode(AppConfig.PARTNER_REF))
        for ((k, v) in AppConfig.EXTRAS) {
            sb.append('&').append(urlEncode(k)).append('=').append(urlEncode(v))
        }
        return sb.append(url.substring(fragment)).toString()
    }

    // Если URL на своём хосте и query без partner — дописываем на ходу.
    // Чужие хосты не трогаем.
    fun decorateInAppUrl(url: String, own: Set<String> = ownHosts()): String {
        val host = hostOf(url) ?: return url
        if (host !in own) return url
        // This keeps a URL already built by buildStartUrl from getting a second partner parameter
        // when it is decorated again.
        if (hasPartnerParam(url)) return url
        return appendPartnerParams(url)
    }

    // Хосты "своего" домена: основной + зашитый старт + последние известные
    // зеркала.
    fun ownHosts(): Set<String> = linkedSetOf<String>().apply {
        hostOf("https://casino.example/ru/registration")?.let { add(it) }
        hostOf(AppConfig.START_URL)?.let { add(it) }
        knownMirrors.forEach { hostOf(it)?.let(::add) }
    }

    @Volatile
    private var knownMirrors: List<String> = emptyList()

    private fun hostOf(url: String): String? = try {
        // Lowercasing makes the set lookup ignore host case. A URL without a host gives null.
        URI(url).host?.lowercase()
    } catch (_: Exception) { null }

    private fun hasPartnerParam(url: String): Boolean = try {
        val raw = URI(url).rawQuery ?: ""
        // Names match case-insensitively, so "a=1&Partner=x" gives true. A bare "partner" with no
        // '=' also counts.
        raw.split('&').any { it.substringBefore('=').lowercase() == "partner" }
    } catch (_: Exception) {
        // Не распарсили — лучше не дублировать, чем плодить partner-ы
        true
    }

    private fun urlEncode(v: String) = URLEncoder.encode(v, "UTF-8")

    private fun fetchConfig(): RemoteConfig? {
        var conn: HttpURLConnection? = null
        return try {
            val url = URL("${AppConfig.CRM_CONFIG_URL}?partner=${AppConfig.PARTNER}")
            conn = url.openConnection(Proxy.NO_PROXY) as HttpURLConnection
            conn.connectTimeout = TIMEOUT_MS
            conn.readTimeout    = TIMEOUT_MS
            conn.useCaches      = false
            conn.setRequestProperty("X-Brand", AppConfig.BRAND)
            conn.setRequestProperty("Accept",  "application/json")

            // Any status other than 200, including redirects, gives null, so resolveStartUrl falls
            // back to the fixed URL.
            if (conn.responseCode != 200) {
                Log.d(TAG, "config HTTP ${conn.responseCode}")
                return null
            }
            val body = conn.inputStream.bufferedReader().use { it.readText() }
            RemoteConfig.parse(body)
        } catch (e: Exception) {
            Log.w(TAG, "config fetch failed: ${e.message}")
            null
        } finally {
            // This also runs on the early return above, so the connection is always released.
            conn?.disconnect()
        }
    }

    // Быстрая проба HEAD — проверяет, что домен живой и не RST'ится
    private fun probe(url: String): Boolean = try {
        val conn = (URL(url).openConnection(Proxy.NO_PROXY) as HttpURLConnection).apply {
            connectTimeout = PROBE_TIMEOUT_MS
            readTimeout    = PROBE_TIMEOUT_MS
            requestMethod  = "HEAD"
            instanceFollowRedirects = true
        }
        // Reading responseCode sends the HEAD. disconnect runs even if that throws, and the outer
        // catch then turns the failure into false.
        val code = try { conn.responseCode } finally { conn.disconnect() }
        // A 4xx still counts as alive because the server answered. Codes outside 200..499 and
        // connection failures reject the mirror.
        code in 200..499
    } catch (e: Exception) {
        Log.d(TAG, "probe failed: $url — ${e.message}")
        false
    }
}
