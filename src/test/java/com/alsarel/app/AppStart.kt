/*
 * Runs the app once in Robolectric and prints what it shows instead of asserting. The WebView's
 * last loaded URL is printed, and so are the visible non-blank texts of the latest dialog if it is
 * showing.
 */
package com.alsarel.app

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.StubBackend
import java.io.File
import java.net.URI
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The start (see README): the stand-in backend serves stubs/backend/data on the port of
 * -Dbackend.url (-Dstart.backend=off leaves it down), Robolectric launches MainActivity,
 * and what the screen holds is printed.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        // Null when start.backend is off, so the finally block has nothing to stop.
        val backend = if (System.getProperty("start.backend") == "off") null
        else StubBackend(File("stubs/backend/data"), URI(AppConfig.CRM_CONFIG_URL).port).start()
        try {
            val activity = launchMain()
            println("WebView loaded: ${shadowOf(activity.webView).lastLoadedUrl}")
            val dialog: Dialog? = ShadowDialog.getLatestDialog()
            if (dialog?.isShowing == true) {
                println("Dialog shown: " + texts(dialog.window!!.decorView).joinToString(" | "))
            } else {
                println("No dialog shown")
            }
        } finally {
            // Stopped even when launching throws, so the port is freed for the next run.
            backend?.stop()
        }
    }

    /**
     * Walks the tree depth first; a view that is not VISIBLE hides its whole subtree, and blank
     * texts are dropped.
     */
    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
