/*
 * Robolectric tests of the push path. FCMService turns incoming messages into notifications whose
 * tap intent carries an open_url extra, and MainActivity loads that URL in its WebView, adding the
 * partner query to casino links. A third test checks that a new token is stored and that the token
 * refresh and a deposit page view are logged as analytics events. TestBackend is reset before each
 * test.
 */
package com.alsarel.app.fcm

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.util.Log
import com.alsarel.app.AppConfig
import com.alsarel.app.MainActivity
import com.alsarel.app.TestBackend
import com.alsarel.app.idleUntil
import com.alsarel.app.launchMain
import com.google.android.gms.measurement.AppMeasurementService
import com.google.firebase.messaging.RemoteMessage
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PushTest {

    @Before
    fun setUp() = TestBackend.reset()

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The partner query as it must appear in a loaded URL, with the reference URL-encoded as
     * UTF-8.
     */
    private val partner get() = "partner=" + URLEncoder.encode(AppConfig.PARTNER_REF, "UTF-8")

    /** Delivers a message as the push server would, a second after the previous one. */
    private fun deliver(message: RemoteMessage) {
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        Robolectric.buildService(FCMService::class.java).create().get().onMessageReceived(message)
    }

    private fun data(vararg pairs: Pair<String, String>) =
        RemoteMessage.Builder("0@fcm.googleapis.com").setData(mapOf(*pairs)).build()

    private fun shown() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /**
     * Title and text joined by |, so one string identifies a notification in the assertions.
     */
    private fun Notification.text() = shadowOf(this).run { "$contentTitle|$contentText" }
    /**
     * The intent that the notification's content PendingIntent would start.
     */
    private fun Notification.opens(): Intent = shadowOf(contentIntent).savedIntent

    private fun loaded(a: MainActivity) = shadowOf(a.webView).lastLoadedUrl

    @Test
    fun notificationPushOpensItsUrlInMainActivity() {
        val bundle = Bundle().apply {
            // The gcm.n keys give the RemoteMessage a notification payload with this title and
            // body, next to the url data entry.
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "Бонус")
            putString("gcm.n.body", "Заберите подарок")
            putString("url", "https://casino.example/ru/bonus")
        }
        deliver(RemoteMessage(bundle))
        val n = shown().single()
        assertEquals("Бонус|Заберите подарок", n.text())
        assertEquals("https://casino.example/ru/bonus", n.opens().getStringExtra("open_url"))
        // Launching MainActivity with the tap intent loads the URL with ?partner appended, because
        // the URL had no query yet.
        assertEquals("https://casino.example/ru/bonus?$partner", loaded(launchMain(n.opens())))
    }

    @Test
    fun dataPushesShowOnlyWithBodyAndEachOpensItsOwnUrl() {
        deliver(data("title" to "Турнир", "body" to "Старт в 20:00", "url" to "https://casino.example/ru/t?x=1"))
        // This message has no body, so it posts no notification, and the key set below has only
        // two entries.
        deliver(data("title" to "Без текста", "url" to "https://casino.example/ru/none"))
        deliver(data("title" to "Новости", "body" to "Читайте", "url" to "https://news.example/a"))
        // Keyed by text, so each notification's tap intent can be looked up by its title and body.
        val opens = shown().associate { it.text() to it.opens() }
        assertEquals(setOf("Турнир|Старт в 20:00", "Новости|Читайте"), opens.keys)
        assertEquals("https://news.example/a", opens.getValue("Новости|Читайте").getStringExtra("open_url"))

        // The app is open: tapping a notification reaches it through onNewIntent.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Waits for the first load, so the URL checked next comes from the tapped intent.
        idleUntil { loaded(controller.get()) != null }
        controller.newIntent(opens.getValue("Турнир|Старт в 20:00"))
        // The URL already has ?x=1, so the partner query is joined with &.
        assertEquals("https://casino.example/ru/t?x=1&$partner", loaded(controller.get()))
        controller.newIntent(opens.getValue("Новости|Читайте"))
        // The news.example URL loads unchanged, with no partner query.
        assertEquals("https://news.example/a", loaded(controller.get()))
    }

    @Test
    fun tokenRefreshAndDepositPageAreLogged() {
        // What the device does for the measurement SDK: install-time permissions, the bound service, a verbose log.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE)
        val service = Robolectric.buildService(AppMeasurementService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, AppMeasurementService::class.java), service.onBind(Intent("com.google.android.gms.measurement.START")))
        // Lets the FA tag log at verbose level, where the Logging event lines read below appear.
        ShadowLog.setLoggable("FA", Log.VERBOSE)

        Robolectric.buildService(FCMService::class.java).create().get().onNewToken("tok-1")
        // onNewToken stores the token under fcm_token in the joyapp_prefs file.
        assertEquals("tok-1", app.getSharedPreferences("joyapp_prefs", Context.MODE_PRIVATE).getString("fcm_token", null))

        val a = launchMain()
        shadowOf(a.webView).webViewClient.onPageFinished(a.webView, "https://casino.example/ru/deposit")
        val events = { ShadowLog.getLogsForTag("FA").map { it.msg }.filter { it.startsWith("Logging event: origin=app") } }
        // Events are logged asynchronously, so this waits until both app-origin events are
        // present; the lambda re-reads the log on each call.
        idleUntil { events().size >= 2 }
        assertTrue(events().toString(), events().any { ",name=fcm_token_refreshed," in it })
        assertTrue(events().toString(), events().any { ",name=deposit_page_view," in it && "ru/deposit" in it })
    }
}
