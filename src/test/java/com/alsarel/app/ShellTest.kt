/*
 * Robolectric tests of the WebView shell without launching MainActivity. They cover link rewriting
 * in MirrorState and URL scheme handling in ProxyWebViewClient. They also cover form resubmission,
 * the IP fetched by RealIpProvider and its injection, and partner stamps read from an APK file.
 * The WebView and client are fields shared by every test in one instance. TestBackend is emptied
 * before each test, and the IP test changes what it serves.
 */
package com.alsarel.app

import android.content.Intent
import android.net.http.SslError
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.webkit.SslErrorHandler
import android.webkit.WebView
import com.alsarel.app.partner.PartnerStamp
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShellTest {

    private val app = RuntimeEnvironment.getApplication()
    private val web = WebView(app)
    private val client = ProxyWebViewClient()

    @Before
    fun setUp() = TestBackend.reset()

    @Test
    fun ownHostLinksGetPartnerOthersAreLeftAlone() {
        val own = setOf("casino.example")
        // The partner value is generated, so it is masked to p before comparing; own hosts get
        // partner appended after the existing query.
        assertEquals("https://casino.example/a?x=1&partner=p", MirrorState.decorateInAppUrl("https://casino.example/a?x=1", own).replace(Regex("partner=[^&]*"), "partner=p"))
        // An existing partner parameter is kept as it is.
        assertEquals("https://casino.example/a?partner=mine", MirrorState.decorateInAppUrl("https://casino.example/a?partner=mine", own))
        assertEquals("https://other.example/a", MirrorState.decorateInAppUrl("https://other.example/a", own))
    }

    @Test
    fun urlSchemes() {
        // true means the client loaded the rewritten URL itself; false leaves the load to the
        // WebView, as for other hosts and data URLs.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://casino.example/lobby"))
        assertTrue(shadowOf(web).lastLoadedUrl!!.startsWith("https://casino.example/lobby?partner="))
        assertFalse(client.shouldOverrideUrlLoading(web, "https://other.example/"))
        assertFalse(client.shouldOverrideUrlLoading(web, "data:text/html,hi"))

        val started = shadowOf(app)
        // The app's own scheme is consumed without starting any activity.
        assertTrue(client.shouldOverrideUrlLoading(web, "alsarel://cashier"))
        assertNull(started.nextStartedActivity)

        // tel links are handed to the system as an ACTION_VIEW intent.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:+70000000000"))
        assertEquals(Intent.ACTION_VIEW, started.nextStartedActivity.action)

        // No app takes the intent: its fallback URL opens in the WebView.
        val intentUrl = "intent://scan/#Intent;scheme=zxing;package=none.example;" +
            "S.browser_fallback_url=https%3A%2F%2Ffallback.example%2F;end"
        // The package named in the intent URL is not installed, so the client decodes
        // S.browser_fallback_url and loads it.
        assertTrue(client.shouldOverrideUrlLoading(web, intentUrl))
        assertEquals("https://fallback.example/", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun paymentFormsMayBeResentAndSslErrorsCancel() {
        val sent = mutableListOf<Int>()
        val handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) { sent += msg.what }
        }
        // Resending depends on the page loaded: on the payment host the resend message is sent,
        // elsewhere the do-not-resend one, giving 1 then 0.
        web.loadUrl("https://pay.yoomoney.ru/form")
        client.onFormResubmission(web, handler.obtainMessage(0), handler.obtainMessage(1))
        web.loadUrl("https://casino.example/profile")
        client.onFormResubmission(web, handler.obtainMessage(0), handler.obtainMessage(1))
        shadowOf(Looper.getMainLooper()).idle()
        // Both messages are handled only once the main looper is idled.
        assertEquals(listOf(1, 0), sent)

        var cancelled = false
        val ssl = object : SslErrorHandler() {
            override fun cancel() { cancelled = true }
        }
        // An untrusted certificate on an own host is expected to cancel the load, not proceed.
        client.onReceivedSslError(web, ssl, SslError(SslError.SSL_UNTRUSTED, android.net.http.SslCertificate("casino.example", "ca", java.util.Date(), java.util.Date()), "https://casino.example/"))
        assertTrue(cancelled)
    }

    @Test
    fun realIpIsFetchedKeptWhenPlausibleAndInjected() {
        // With nothing stored under ip, the backend's answer yields the loopback address.
        assertEquals("127.0.0.1", refreshIp())
        client.onPageFinished(web, "https://casino.example/")
        // After a page finishes, the kept IP is written into window.__REAL_IP__ by script.
        assertTrue(shadowOf(web).lastEvaluatedJavascript.startsWith("window.__REAL_IP__='127.0.0.1'"))

        TestBackend.put("ip", "<html>blocked</html>")
        assertEquals("127.0.0.1", refreshIp()) // an implausible answer keeps the last good IP
    }

    private fun refreshIp(): String {
        val latch = CountDownLatch(1)
        var got = ""
        // The callback may arrive on another thread, so the latch holds the test for up to 10
        // seconds.
        RealIpProvider.refresh { got = it; latch.countDown() }
        assertTrue(latch.await(10, TimeUnit.SECONDS))
        return got
    }

    @Test
    fun partnerStampFromSigningBlockOrFallback() {
        val json = """{"partner":"pr777","ref":"r-9","brand":"Joy","extras":{"utm":"push","empty":""}}"""
        // With this block id the JSON payload becomes a Stamp, and extras entries with empty
        // values are dropped.
        val stamp = PartnerStamp.read(apkWithBlock(0x77696E67, json.toByteArray()))!!
        assertEquals(PartnerStamp.Stamp("pr777", "r-9", "Joy", mapOf("utm" to "push")), stamp)
        // Any other block id yields null.
        assertNull(PartnerStamp.read(apkWithBlock(0x12345678, json.toByteArray())))
        // The app's own file carries no stamp here, so AppConfig takes the fallback.
        assertEquals("pr001", AppConfig.PARTNER)
        assertEquals("https://signup.example/ru/registration?partner=pr001", AppConfig.PARTNER_REF)
    }

    /** A file of: 16 content bytes, an APK Signing Block with one entry, an empty central directory and its EOCD. */
    private fun apkWithBlock(id: Int, payload: ByteArray): File {
        // Each pair is an 8-byte length, then a 4-byte id and the payload; the length counts id
        // and payload, so a 10-byte payload gives 14.
        val pairLen = 4 + payload.size
        // For a 14-byte pair this is 8 + 14 + 8 + 16 = 46.
        val blockSize = 8 + pairLen + 8 + 16 // pairs + size + magic, after the leading size
        // Sixteen filler bytes, the leading 8-byte size, the block itself, and a 22-byte EOCD
        // without a comment.
        val buf = ByteBuffer.allocate(16 + 8 + blockSize + 22).order(ByteOrder.LITTLE_ENDIAN)
        buf.put(ByteArray(16))
        buf.putLong(blockSize.toLong()).putLong(pairLen.toLong()).putInt(id).put(payload)
        buf.putLong(blockSize.toLong()).put("APK Sig Block 42".toByteArray())
        // The central directory offset points right after the block, which is how a reader locates
        // the block's end.
        val cd = buf.position()
        // EOCD signature, twelve zero bytes for disk numbers, entry counts and directory size,
        // then the directory offset and a zero comment length.
        buf.putInt(0x06054b50).put(ByteArray(12)).putInt(cd).putShort(0)
        return File.createTempFile("stamp", ".apk").apply { writeBytes(buf.array()) }
    }
}
