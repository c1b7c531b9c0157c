/*
 * Robolectric tests of the VPN flow as the web page drives it. A call on the page's AndroidVpn
 * bridge is made from a background thread. The start request it queues is then handed to an
 * XrayVpnService controller. The status is read back both from the bridge and from the last script
 * evaluated in the WebView. XrayVpnService.statusLiveData is reached through the class rather than
 * an instance, so a status set in one start stays visible to the next. The steps run in order:
 * bridge call, idle, take the start request, idle until a status arrives.
 */
package com.alsarel.app.vpn

import android.webkit.JavascriptInterface
import androidx.lifecycle.Observer
import androidx.webkit.WebViewFeature
import com.alsarel.app.MainActivity
import com.alsarel.app.TestBackend
import com.alsarel.app.idleUntil
import com.alsarel.app.launchMain
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ServerSocket
import java.net.URL
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

@RunWith(RobolectricTestRunner::class)
class VpnTest {

    @Before
    fun setUp() = TestBackend.reset()

    /**
     * Fails with a cast error if something other than a VpnJsBridge is registered under
     * AndroidVpn.
     */
    private fun bridge(a: MainActivity) = shadowOf(a.webView).getJavascriptInterface("AndroidVpn") as VpnJsBridge

    /**
     * Pulls the status out of the last evaluated script: for `...{"status":"connected"}` it gives
     * connected. It is null only while no script has been evaluated on this WebView.
     */
    private fun heard(a: MainActivity) = shadowOf(a.webView).lastEvaluatedJavascript?.substringAfter("\"status\":\"")?.substringBefore('"')

    /** Hands the service request that the app just made to the running service, as the system would. */
    private fun runStartedService(running: ServiceController<XrayVpnService>? = null): ServiceController<XrayVpnService> {
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        // Reusing the running controller sends a second start to the same instance, so a later
        // isStoppedBySelf check sees the service that received the stop.
        return (running ?: Robolectric.buildService(XrayVpnService::class.java).create()).withIntent(intent).startCommand(0, 1)
    }

    /** Calls window.AndroidVpn.name() as the page does: by name and argument count, on a WebView background thread. */
    private fun js(a: MainActivity, name: String) {
        // An exception thrown in the worker thread would not reach the test, so it is kept here
        // and rethrown after join.
        var failure: Throwable? = null
        thread {
            // single() fails the test unless exactly one annotated, argument-free method has this
            // name.
            runCatching { VpnJsBridge::class.java.methods.single { it.name == name && it.parameterCount == 0 && it.isAnnotationPresent(JavascriptInterface::class.java) }.invoke(bridge(a)) }
                .onFailure { failure = it }
        }.join()
        failure?.let { throw it }
    }

    private fun connect(a: MainActivity): ServiceController<XrayVpnService> {
        js(a, "connect")
        // Lets work posted by the bridge call run before the start request is taken.
        idleUntil { true }
        return runStartedService()
    }

    private fun disconnect(a: MainActivity, service: ServiceController<XrayVpnService>) {
        js(a, "disconnect")
        idleUntil { true }
        runStartedService(service)
        idleUntil { true }
        // After the disconnect request, the service must stop itself, and both the bridge and the
        // page must report disconnected.
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
        assertEquals("disconnected", bridge(a).getStatus())
        assertEquals("disconnected", heard(a))
    }

    /**
     * Without proxy override, the page hears error even though the bridge reports connected, so
     * the expected page status depends on the WebView.
     */
    private val proxyHeard = if (WebViewFeature.isFeatureSupported(WebViewFeature.PROXY_OVERRIDE)) "connected" else "error"

    @Test
    fun connectRelaysThroughSocksAndDisconnectStops() {
        TestBackend.put("hello.txt", "привет")
        val a = launchMain()
        // The core may report before the test looks, so the statuses are recorded as they come.
        val seen = mutableListOf<VpnStatus>()
        // Every emitted status is kept, because observing may also replay an older value; only the
        // last two are checked.
        val record = Observer<VpnStatus> { seen += it }
        XrayVpnService.statusLiveData.observeForever(record)
        val service = connect(a)
        idleUntil { bridge(a).getStatus() == "connected" && heard(a) != null }
        XrayVpnService.statusLiveData.removeObserver(record)
        assertEquals(listOf(VpnStatus.Connecting, VpnStatus.Connected), seen.takeLast(2))
        assertEquals("connected", bridge(a).getStatus())
        assertEquals(proxyHeard, heard(a))

        // The core's SOCKS port. Fetching through it shows traffic is relayed, and the Cyrillic
        // body checks that text survives the relay decoded as UTF-8.
        val socks = Proxy(Proxy.Type.SOCKS, InetSocketAddress("127.0.0.1", 10808))
        assertEquals("привет", URL("${TestBackend.url}/hello.txt").openConnection(socks).getInputStream().reader().readText())

        disconnect(a, service)

        // The page disconnects before the service has taken the start: the status observer is still attached.
        js(a, "connect")
        idleUntil { true }
        // Drops the start request so the service never receives it before the disconnect.
        shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        disconnect(a, service)
    }

    @Test
    fun coreFailureIsErrorAndStaleErrorIsIgnoredOnNextStart() {
        val first = launchMain()
        // Holding port 10808 keeps the core from binding, so this start must end in error. The
        // socket closes after the block, so the next start can bind.
        val service = ServerSocket().use { taken ->
            taken.reuseAddress = true
            taken.bind(InetSocketAddress("127.0.0.1", 10808))
            connect(first).also { idleUntil { heard(first) != null } }
        }
        assertEquals("error", bridge(first).getStatus())
        assertEquals("error", heard(first))

        // A new page connects while the old Error is still the last status: it hears nothing until this start reports.
        val second = launchMain()
        js(second, "connect")
        idleUntil { true }
        // The second page must not be told the earlier error.
        assertNull(heard(second))
        runStartedService(service)
        idleUntil { heard(second) != null }
        assertEquals("connected", bridge(second).getStatus())
        assertEquals(proxyHeard, heard(second))
        disconnect(second, service)
    }
}
