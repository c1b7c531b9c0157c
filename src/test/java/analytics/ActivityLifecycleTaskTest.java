/*
 * Drives ActivityLifecycleTask on the Robolectric main looper against AppHost instances built by
 * host(). In the test, kind 1 acts as a resume and kind 0 as a pause. The first host has
 * collection off, and the test checks that resuming a backgrounded app sends the engagement and
 * resets the timer. The second host has collection on: a pause followed by a resume within 2 s
 * leaves the app foregrounded and rewrites the session values.
 */
package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import service.messaging.NotificationParams;

@RunWith(RobolectricTestRunner.class)
public class ActivityLifecycleTaskTest {
    /**
     * Counts runTask calls on every host's engagement task. The field is shared by both hosts in
     * the test, so the second part expects 2, not 1.
     */
    int sent;

    /**
     * Each call names its own SharedPreferences file, so the two hosts do not see each other's
     * stored flags or times.
     */
    AppHost host(String prefs, boolean collection) {
        AppRuntime runtime = new AppRuntime(new ConfigManager(collection), new EventLogger());
        SessionState state = new SessionState(RuntimeEnvironment.getApplication().getSharedPreferences(prefs, Context.MODE_PRIVATE));
        // A main-looper handler lets checkOnHostThread pass, because Robolectric runs the test on
        // the main looper thread.
        AppHost host = new AppHost(runtime, new Handler(Looper.getMainLooper()), state, new ServiceHost(runtime), new DelayedRunnable(runtime) {
            @Override
            public void runTask() {
                sent++;
            }
        });
        host.screenTracker = new ScreenTracker(runtime);
        host.notificationParams = new NotificationParams(0, host);
        return host;
    }

    /**
     * Advances the paused main looper by exactly 2000 ms. That is enough for a DelayedSessionTask
     * still queued after a pause to run.
     */
    static void idle2s() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
    }

    @Test
    public void resumeFromBackgroundSendsEngagementAndQuickResumeCancelsPause() {
        // Collection off: a resume of a backgrounded app sends the engagement and restarts its interval.
        AppHost host = host("inactive", false);
        host.storage().backgrounded.set(true);
        host.resumeFlag = true;
        new ActivityLifecycleTask(host, 5000L, 1).run();
        assertEquals(1, sent);
        // Both engagement times are set to the resume time of 5000.
        assertEquals(5000L, host.engagementTimer.startTime);
        assertEquals(5000L, host.engagementTimer.lastTime);
        assertFalse(host.storage().backgrounded.get());
        assertFalse(host.resumeFlag);
        // With collection off, the resume does not touch the stored last-active time, which stays
        // 0.
        assertEquals(0L, host.storage().lastActiveTime.get());

        // Collection on: a quick resume cancels the pending pause task and updates the session.
        AppHost active = host("active", true);
        // This pause at 7000 ms also sends an engagement, which brings the shared count to 2.
        new ActivityLifecycleTask(active, 7000L, 0).run();
        assertEquals(2, sent);
        // The stored last-active time is wall-clock time, not the 7500 passed in, so the test
        // compares it against a clock reading taken here.
        long before = System.currentTimeMillis();
        new ActivityLifecycleTask(active, 7500L, 1).run();
        // Had the resume not cancelled the pause task, running it here would have set backgrounded
        // to true.
        idle2s();
        assertFalse(active.storage().backgrounded.get());
        assertTrue(active.storage().lastActiveTime.get() >= before);
        // The session id is the last-active time in whole seconds: 12345678 ms gives 12345.
        assertEquals(active.storage().lastActiveTime.get() / 1000, active.storage().sessionId.get());
        assertFalse(active.storage().startPending.get());
    }
}
