/*
 * Launches MainActivity against TestBackend and checks the first URL the WebView loads. If the
 * config's defaultUrl is unreachable and its mirror serves a page, the mirror is loaded with the
 * encoded partner ref. If there is no config, the built-in fallback URL is loaded.
 */
package com.alsarel.app

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Before
    fun setUp() = TestBackend.reset()

    private fun loadedUrl(): String? = shadowOf(launchMain().webView).lastLoadedUrl

    @Test
    fun startLoadsFirstAnsweringMirrorWithPartner() {
        TestBackend.put(
            "config.json",
            """{"defaultUrl":"http://127.0.0.1:1/dead/","mirrors":["${TestBackend.url}/site/"]}""",
        )
        TestBackend.put("site/index.html", "<html></html>")
        // The partner ref is URL-encoded as one query value, so its own ? and = do not split the
        // query.
        assertEquals("${TestBackend.url}/site/?partner=${java.net.URLEncoder.encode(AppConfig.PARTNER_REF, "UTF-8")}", loadedUrl())
    }

    @Test
    fun startFallsBackWhenBackendHasNoConfig() {
        assertEquals("https://casino.example/ru/registration?partner=pr001placeholder", loadedUrl())
    }
}
