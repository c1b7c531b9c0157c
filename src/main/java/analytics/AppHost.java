package analytics;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.measurement.z4_2;

import service.messaging.NotificationParams;

/** The app-side measurement host: it tracks the activity lifecycle on its handler's thread. */
public final class AppHost {
    public final AppRuntime appContext;
    public final Handler handler;
    public final z4_2 lifecycle = new z4_2();
    public final EngagementTimer engagementTimer;
    public final SessionState sessionState;
    public final ServiceHost serviceHost;
    public boolean resumeFlag;
    // Logs the session events and user properties; set by the host's owner.
    public ScreenTracker screenTracker;
    // Updates the session on resume; set by the host's owner.
    public NotificationParams notificationParams;

    public AppHost(AppRuntime appContext, Handler handler, SessionState sessionState, ServiceHost serviceHost, DelayedRunnable engagementTask) {
        this.appContext = appContext;
        this.handler = handler;
        this.sessionState = sessionState;
        this.serviceHost = serviceHost;
        this.lifecycle.b = this;
        this.engagementTimer = new EngagementTimer(this, engagementTask);
    }

    /** Throws unless called on the handler's thread. */
    public final void checkOnHostThread() {
        if (Looper.myLooper() != this.handler.getLooper()) {
            throw new IllegalStateException("Call expected from the host thread");
        }
    }

    public final void ensureReady() {
        AppRuntime.ensureInitialized(this.appContext.logger);
    }

    public final EventLogger logger() {
        return this.appContext.logger;
    }

    public final SessionState storage() {
        return this.sessionState;
    }

    public final ScreenTracker events() {
        return this.screenTracker;
    }

    public final ServiceHost uriRegistrar() {
        return this.serviceHost;
    }
}
