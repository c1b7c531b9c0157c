/*
 * Runs on the host thread to handle one activity lifecycle event, chosen by kind: a pause or a
 * resume, stamped with the event time. A pause posts a DelayedSessionTask two seconds out and
 * keeps it in the lifecycle tracker's a_3 field. A resume removes that task if it is still
 * pending, so it only runs when no resume comes first. Both paths may dispatch the engagement
 * timer's send task. A resume also restarts the timer's window, clears the backgrounded state, may
 * retry trigger URI registration and updates the session.
 */
package analytics;

import com.google.android.gms.internal.measurement.z4_2;
import service.messaging.NotificationParams;

public final class ActivityLifecycleTask implements Runnable {
    public final int kind;
    public final long timestamp;
    public final AppHost owner;

    public ActivityLifecycleTask(AppHost appHost, long timestamp, int kind) {
        this.kind = kind;
        this.timestamp = timestamp;
        this.owner = appHost;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        AppHost appHost = this.owner;
        // kind 0 handles an activity pause, any other value an activity resume
        switch (kind) {
            case 0:
                // The pause time from the event is kept apart from the current wall-clock time,
                // and both go into the delayed task.
                long pausedAt = this.timestamp;
                appHost.checkOnHostThread();
                appHost.ensureReady();
                appHost.logger().infoLogger.logValue(Long.valueOf(pausedAt), "Activity paused, time");
                z4_2 lifecycle = appHost.lifecycle;
                ((AppHost) lifecycle.b).appContext.clock.getClass();
                long currentTimeMillis = System.currentTimeMillis();
                // Storing the task in a_3 is what lets the resume branch find and remove it.
                // Example: a pause handled at 10000 ms schedules it for 12000 ms, and a resume
                // handled at 11500 ms removes it before it runs.
                lifecycle.a_3 = new DelayedSessionTask(lifecycle, currentTimeMillis, pausedAt);
                ((AppHost) lifecycle.b).handler.postDelayed((DelayedSessionTask) lifecycle.a_3, 2000L);
                // With collection enabled, the engagement timer's send task is dispatched at once
                // on pause.
                if (appHost.appContext.config.isCollectionEnabled()) {
                    appHost.engagementTimer.sendTask.dispatch();
                    return;
                }
                return;
            default:
                appHost.checkOnHostThread();
                appHost.ensureReady();
                appHost.logger().infoLogger.logValue(Long.valueOf(this.timestamp), "Activity resumed, time");
                AppRuntime appContext = appHost.appContext;
                // With this flag on, the in-memory resumeFlag is consulted. Otherwise the stored
                // backgrounded flag is used.
                boolean resumeFlagInMemory = appContext.config.isEnabled(null, ConfigFlags.RESUME_FLAG_IN_MEMORY);
                ConfigManager configManager = appContext.config;
                EngagementTimer engagementTimer = appHost.engagementTimer;
                boolean isCollectionEnabled = configManager.isCollectionEnabled();
                if (resumeFlagInMemory) {
                    // Either condition triggers the dispatch. It is issued before startTime and
                    // lastTime both move to the resume time, which starts a new timing window.
                    if (isCollectionEnabled || appHost.resumeFlag) {
                        engagementTimer.host.checkOnHostThread();
                        engagementTimer.sendTask.dispatch();
                        long resumedAt = this.timestamp;
                        engagementTimer.startTime = resumedAt;
                        engagementTimer.lastTime = resumedAt;
                    }
                } else if (isCollectionEnabled || appHost.storage().backgrounded.get()) {
                    engagementTimer.host.checkOnHostThread();
                    engagementTimer.sendTask.dispatch();
                    long resumedAt = this.timestamp;
                    engagementTimer.startTime = resumedAt;
                    engagementTimer.lastTime = resumedAt;
                }
                z4_2 lifecycleTracker = appHost.lifecycle;
                ((AppHost) lifecycleTracker.b).checkOnHostThread();
                DelayedSessionTask delayedSessionTask = (DelayedSessionTask) lifecycleTracker.a_3;
                // Null when no pause has been handled yet. Removing callbacks for a task that
                // already ran has no effect.
                if (delayedSessionTask != null) {
                    ((AppHost) lifecycleTracker.b).handler.removeCallbacks(delayedSessionTask);
                }
                ((AppHost) lifecycleTracker.b).storage().backgrounded.set(false);
                // The stored backgrounded flag was just cleared, and the in-memory resumeFlag is
                // cleared too, so either source reads false until something sets it again.
                AppHost host = (AppHost) lifecycleTracker.b;
                host.checkOnHostThread();
                host.resumeFlag = false;
                // Registration is retried only when the config flag is on and the registrar also
                // reports needsRetry.
                if (((AppHost) lifecycleTracker.b).appContext.config.isEnabled(null, ConfigFlags.RETRY_TRIGGER_URI_REGISTRATION) && ((AppHost) lifecycleTracker.b).uriRegistrar().needsRetry) {
                    ((AppHost) lifecycleTracker.b).logger().infoLogger.log("Retrying trigger URI registration in foreground");
                    ((AppHost) lifecycleTracker.b).uriRegistrar().register();
                }
                NotificationParams notificationParams = appHost.notificationParams;
                ((AppHost) notificationParams.data).checkOnHostThread();
                // updateSession is called only while the app context reports active.
                if (((AppHost) notificationParams.data).appContext.isActive()) {
                    ((AppHost) notificationParams.data).appContext.clock.getClass();
                    // The current time, not the event timestamp, is passed here.
                    notificationParams.updateSession(false, System.currentTimeMillis());
                    return;
                }
                return;
        }
    }
}
