/*
 * Tests the start-up popup. serve writes popup.json and its image into TestBackend, launchMain
 * waits for the activity's start work, and the latest Robolectric dialog is inspected. A popup is
 * expected once per id. It is not shown when its image is too large or missing or when there is no
 * config. Its first button opens the button URL with partner in the WebView, and its second only
 * closes it.
 */
package com.alsarel.app.popup

import android.app.Dialog
import android.graphics.Bitmap
import android.widget.ImageView
import android.widget.TextView
import com.alsarel.app.AppConfig
import com.alsarel.app.R
import com.alsarel.app.TestBackend
import com.alsarel.app.launchMain
import java.io.ByteArrayOutputStream
import java.net.URLEncoder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PopupTest {

    @Before
    fun setUp() = TestBackend.reset()

    /**
     * An 8 by 8 PNG, small enough to pass the image size limit.
     */
    private fun png(): ByteArray = ByteArrayOutputStream().also {
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    private fun serve(id: String, image: ByteArray? = png()) {
        TestBackend.put(
            "popup.json",
            """{"id":"$id","imageUrl":"${TestBackend.url}/promo.png","title":"Акция","text":"Бонус 100%",""" +
                """"buttonText":"Играть","buttonUrl":"https://casino.example/ru/promo","closeText":"Позже"}""",
        )
        // A null image leaves promo.png absent, so fetching the image fails.
        image?.let { TestBackend.put("promo.png", it) }
    }

    private fun Dialog.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    @Test
    fun popupShowsOncePerId() {
        serve("spring")
        launchMain()
        val popup = ShadowDialog.getLatestDialog()
        assertTrue(popup.isShowing)
        assertEquals(
            listOf("Акция", "Бонус 100%", "Играть", "Позже"),
            listOf(R.id.popupTitle, R.id.popupText, R.id.popupFirst, R.id.popupSecond).map { popup.text(it) },
        )
        assertNotNull(popup.findViewById<ImageView>(R.id.popupImage)!!.drawable)
        popup.dismiss()

        // Same id again, and no new dialog appears, so the latest dialog is still the dismissed
        // one.
        launchMain()
        assertSame(popup, ShadowDialog.getLatestDialog())
    }

    @Test
    fun oversizeImageOrFailedAnswerShowsNothing() {
        // Six MiB appended to a valid PNG makes the image too large.
        serve("big", png() + ByteArray(6 * 1024 * 1024))
        launchMain()
        // Each reset clears the previous popup data before the next case.
        TestBackend.reset()
        serve("noimage", image = null)
        launchMain()
        TestBackend.reset()
        // No popup.json at all, the failed-answer case.
        launchMain()
        assertNull(ShadowDialog.getLatestDialog())
        // A refused popup is not recorded as shown.
        assertFalse(PopupRepository.wasShown(RuntimeEnvironment.getApplication(), "big"))
    }

    @Test
    fun firstButtonOpensLinkInWebViewSecondCloses() {
        serve("a")
        val first = launchMain()
        val popupA = ShadowDialog.getLatestDialog()
        popupA.findViewById<TextView>(R.id.popupFirst)!!.performClick()
        assertFalse(popupA.isShowing)
        val partner = URLEncoder.encode(AppConfig.PARTNER_REF, "UTF-8")
        assertEquals("https://casino.example/ru/promo?partner=$partner", shadowOf(first.webView).lastLoadedUrl)

        serve("b")
        val second = launchMain()
        // Remembered so the second button can be checked to leave the WebView where it was.
        val start = shadowOf(second.webView).lastLoadedUrl
        val popupB = ShadowDialog.getLatestDialog()
        popupB.findViewById<TextView>(R.id.popupSecond)!!.performClick()
        assertFalse(popupB.isShowing)
        assertEquals(start, shadowOf(second.webView).lastLoadedUrl)
    }
}
