package com.alsarel.app

import android.util.Log
import java.net.HttpURLConnection
import java.net.Proxy
import java.net.URL
import java.util.concurrent.Executors
import java.util.regex.Pattern

// Получает реальный IP устройства через внешний echo-сервис
// без прокси — напрямую.
object RealIpProvider {

    private const val TAG = "RealIpProvider"
    private const val TIMEOUT_MS = 8000

    private val io = Executors.newSingleThreadExecutor()

    @Volatile
    private var cachedIp: String = ""

    /** Кэш после первого успешного запроса. Пустая строка = ещё не получили. */
    fun currentIp(): String = cachedIp

    /** Асинхронно запрашивает IP из сети и кеширует. Безопасно звать несколько раз. */
    fun refresh(callback: ((String) -> Unit)? = null) {
        io.execute {
            val ip = fetch()
            if (ip.isNotEmpty()) {
                cachedIp = ip
                Log.d(TAG, "real ip = $ip")
            }
            callback?.invoke(cachedIp)
        }
    }

    // Принимаем только то, что выглядит как IP: цифры/точки (v4) или
    // hex+двоеточия (v6). HTML-страница прокси-сервиса сюда не пролезет.
    private fun isPlausibleIp(s: String): Boolean {
        if (s.isEmpty() || s.length > 45) return false
        return Pattern.compile("^[0-9.]+\$").matcher(s).matches() ||
               Pattern.compile("^[0-9a-fA-F:]+\$").matcher(s).matches()
    }

    private fun fetch(): String {
        var conn: HttpURLConnection? = null
        return try {
            // Обходим стоящий system-proxy, чтобы реальный IP сервер увидел
            // (а не IP прокси-обёртки нашего клиента).
            val url = URL(AppConfig.REALIP_ECHO_URL)
            conn = url.openConnection(Proxy.NO_PROXY) as HttpURLConnection
            conn.connectTimeout = TIMEOUT_MS
            conn.readTimeout    = TIMEOUT_MS
            conn.requestMethod  = "GET"
            if (conn.responseCode !in 200..299) {
                Log.w(TAG, "ip-echo HTTP ${conn.responseCode}")
                return ""
            }
            val body = conn.inputStream.bufferedReader().use { it.readText() }
            val trimmed = body.trim()
            // Принимаем только ответ, похожий на IP.
            if (isPlausibleIp(trimmed)) trimmed else ""
        } catch (e: Exception) {
            Log.w(TAG, "fetch real ip failed: ${e.message}")
            ""
        } finally {
            conn?.disconnect()
        }
    }
}
