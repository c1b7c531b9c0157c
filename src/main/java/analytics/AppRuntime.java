package analytics;

import com.google.android.gms.common.util.Clock;
import com.google.android.gms.common.util.DefaultClock;

/** The measurement runtime: clock, configuration, log and the data collection default. */
public final class AppRuntime implements TaskHost {
    public final Clock clock = DefaultClock.getInstance();
    public final ConfigManager config;
    public final EventLogger logger;
    public Boolean dataCollectionEnabled;
    private final ActivityTracker tracker = new ActivityTracker();
    public AppInfo appInfo;
    public NetworkQueue queue;
    public MeasurementService service;

    public AppRuntime(ConfigManager config, EventLogger logger) {
        this.config = config;
        this.logger = logger;
    }

    /** Throws when a component handed in was never created. */
    public static void ensureInitialized(Object component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }

    /** Collection follows the stored default; with none set it is on. */
    public final boolean isCollectionEnabled() {
        return this.dataCollectionEnabled == null || this.dataCollectionEnabled.booleanValue();
    }

    public final ActivityTracker activityTracker() {
        return this.tracker;
    }

    public final AppInfo appInfo() {
        return this.appInfo;
    }

    public final MeasurementService measurementService() {
        return this.service;
    }

    public final boolean isActive() {
        return this.config.isCollectionEnabled() && isCollectionEnabled();
    }
}
