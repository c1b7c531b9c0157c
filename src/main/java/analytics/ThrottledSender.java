/*
 * Sends one telemetry record per call through a ServiceClient, throttled by elapsed realtime. A
 * send happens only when no time has been recorded yet (-1) or when more than minInterval has
 * passed since lastSentMillis. send is synchronized, so the check and the submit happen under one
 * lock. A failure on the submitted task is reported on the main thread to a SendCallbackState that
 * carries this sender and the send time.
 */
package analytics;

import android.content.Context;
import android.os.SystemClock;
import callbacks.SendCallbackState;
import client.ServiceClient;
import com.google.android.gms.common.internal.MethodInvocation;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;
import tasks.TaskCompletionSource;
import tasks.TaskExecutors;
import threads.ThreadPools;
import timing.TimeUtils;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicLong;

public final class ThrottledSender {

  /**
   * The minimum gap between sends, in the same elapsed-realtime milliseconds used for comparison.
   */
  public static final Duration minInterval = TimeUtils.defaultDuration();

  public final ServiceClient client;
  /**
   * -1 means no send time has been recorded yet.
   */
  public final AtomicLong lastSentMillis = new AtomicLong(-1);
  public final AppRuntime app;

  /**
   * Shared instance; nothing here assigns it.
   */
  public static ThrottledSender instance;

  public ThrottledSender(Context context, AppRuntime app) {
    // The API name is set in the telemetry options, and submissions run on the background pool.
    TelemetryLoggingOptions options = TelemetryLoggingOptions.builder().setApi("measurement:api").build();
    client =
        new ServiceClient(
            context,
            ServiceClient.API_NAME,
            options,
            ThreadPools.BACKGROUND);
    this.app = app;
  }

  public synchronized void send(
      int sdkType,
      int sdkMajorVersion,
      long libraryVersion,
      long timestampMillis) {
    // getClass() is called only to fail fast with NullPointerException when the clock is null.
    app.clock.getClass();
    long nowMillis = SystemClock.elapsedRealtime();
    // Sends only when nothing was recorded yet or the recorded time is older than minInterval.
    if (lastSentMillis.get() == -1 || nowMillis - lastSentMillis.get() > minInterval.toMillis()) {
      // Records the caller's SDK type, major version, library version and timestamp, with the
      // remaining fields left at zero or null.
      MethodInvocation item =
          new MethodInvocation(
              36301,
              sdkType,
              0,
              libraryVersion,
              timestampMillis,
              null,
              null,
              0,
              sdkMajorVersion);
      TaskCompletionSource task =
          client.submit(new TelemetryData(0, Arrays.asList(new MethodInvocation[] {item})));
      SendCallbackState send = new SendCallbackState();
      send.sender = this;
      send.timestamp = nowMillis;

      // The callback holds the send time so that a failure can be matched to this attempt.
      task.addOnFailureListener(TaskExecutors.MAIN_THREAD, send);
    }
  }
}
