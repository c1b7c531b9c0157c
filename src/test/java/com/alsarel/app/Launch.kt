package com.alsarel.app

import android.content.Intent
import android.os.Looper
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.job
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Idles the main looper at least once, then until [done] holds (20 s at most). */
fun idleUntil(done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 20_000
    do {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(20)
    } while (System.currentTimeMillis() < deadline)
}

/** Starts MainActivity as the launcher would and waits until its start work (URL, update, popup) is over. */
fun launchMain(intent: Intent? = null): MainActivity {
    val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    idleUntil { activity.lifecycleScope.coroutineContext.job.children.none() }
    return activity
}
