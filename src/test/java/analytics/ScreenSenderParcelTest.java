/*
 * Covers ThrottledSender's behavior after a failed send, current-screen updates by ScreenTask on a
 * NetworkQueue worker, and a UserPropertyParcel round trip through Parcel.
 */
package analytics;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Parcel;
import app.measurement.ServiceHolder;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreenSenderParcelTest {
    @Test
    public void throttledSenderSendsUntilAFailureThenWaitsMinInterval() {
        ThrottledSender sender = new ThrottledSender(RuntimeEnvironment.getApplication(), new AppRuntime(new ConfigManager(true), new EventLogger()));
        // Both sends are processed once the main looper idles. Each recorded item carries a single
        // entry.
        sender.send(1, 2, 3L, 4L);
        sender.send(1, 2, 3L, 4L);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, sender.client.sent.size());
        assertEquals(1, sender.client.sent.get(0).zab().size());
        // lastSentMillis stays −1 as long as no send has failed.
        assertEquals(-1, sender.lastSentMillis.get());

        sender.client.failure = new IllegalStateException("unavailable");
        // This send is recorded in sent but throws, and the failure time is stored in
        // lastSentMillis.
        sender.send(1, 2, 3L, 4L);
        shadowOf(Looper.getMainLooper()).idle();
        long failed = sender.lastSentMillis.get();
        assertNotEquals(-1, failed);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
        // 29 minutes after the failure, the count is still three.
        sender.send(1, 2, 3L, 4L);
        assertEquals(3, sender.client.sent.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        // At 31 minutes the send goes through, and lastSentMillis moves to that send's clock time.
        sender.send(1, 2, 3L, 4L);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, sender.client.sent.size());
        assertEquals(failed + Duration.ofMinutes(31).toMillis(), sender.lastSentMillis.get());
    }

    @Test
    public void screenTaskKeepsOrClearsTheCurrentScreen() throws Exception {
        AppRuntime runtime = new AppRuntime(new ConfigManager(true), new EventLogger());
        NetworkQueue queue = runtime.queue = new NetworkQueue();
        MeasurementManager app = new MeasurementManager(runtime);
        ServiceHolder holder = new ServiceHolder();
        holder.manager = app;
        // The first screen sets the name, and the event gets its class name and timestamp of 100.
        ContinuationTaskTest.onWorker(queue, new ScreenTask(holder, "MainActivity", "Home", "home", 100L, 0));
        assertEquals("Home", app.currentScreenName);
        assertEquals("MainActivity", app.currentScreenEvent.className);
        assertEquals(100L, app.currentScreenEvent.timestamp);
        // A different name with a null class keeps the existing screen event.
        ContinuationTaskTest.onWorker(queue, new ScreenTask(holder, null, "Other", null, 0L, 0));
        assertNotNull(app.currentScreenEvent);
        // Going back to "Home" with a null class clears the event but keeps the name.
        ContinuationTaskTest.onWorker(queue, new ScreenTask(holder, null, "Home", null, 0L, 0));
        assertEquals("Home", app.currentScreenName);
        assertNull(app.currentScreenEvent);
    }

    @Test
    public void userPropertyParcelRoundTrip() {
        Parcel parcel = Parcel.obtain();
        new UserPropertyParcel(3, 1234L, "https://example.test/t").writeToParcel(parcel, 0);
        // The parcel must be rewound to 0 before reading, or the read starts at the end of the
        // written data.
        parcel.setDataPosition(0);
        UserPropertyParcel copy = UserPropertyParcel.CREATOR.createFromParcel(parcel);
        assertEquals("https://example.test/t", copy.name);
        assertEquals(1234L, copy.timestamp);
        assertEquals(3, copy.valueType);
        // Returns the parcel to Android's pool once the copy has been read.
        parcel.recycle();
    }
}
