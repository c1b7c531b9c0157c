/*
 * Runs either a client flush (type 0) or an update of the default data collection flag on a
 * ScreenTracker's runtime (any other type). The update stores the requested flag. It then compares
 * the effective collection state before and after the change to decide between finishing quietly
 * and logging a warning. finishUpdate is called exactly once on every path through that branch.
 */
package analytics;

public final class ConsentTask implements Runnable {

        public final int type;
        public final Object owner;
        public final boolean enabled;

        @Override
        public final void run() {
            switch (this.type) {
                case 0:
                    ((NetworkClient) owner).client.flush();
                    return;
                default:
                    ScreenTracker appEventsLogger = (ScreenTracker) owner;
                    boolean oldEnabled = appEventsLogger.appContext.isCollectionEnabled();
                    AppRuntime appContext = appEventsLogger.appContext;
                    boolean isSet = false;
                    // A null stored flag counts as false here, so requesting false when nothing
                    // was set yet logs the already-set notice.
                    boolean oldValue =
                            appContext.dataCollectionEnabled != null
                                    && appContext.dataCollectionEnabled;
                    appEventsLogger.appContext.dataCollectionEnabled = enabled;
                    if (oldValue == enabled) {
                        EventLogger log = appEventsLogger.appContext.logger;
                        // The logger is initialized before use, here and again before the warning
                        // below.
                        AppRuntime.ensureInitialized(log);
                        log.notice.logValue(
                                enabled, "Default data collection state already set to");
                    }
                    // Example: enabled is true, collection was off and now reads on, and the
                    // stored flag is true, so the states agree and the update finishes with no
                    // warning. If the effective state does not change at all, the warning is
                    // always logged.
                    if (appEventsLogger.appContext.isCollectionEnabled() != oldEnabled) {
                        boolean isEnabled = appEventsLogger.appContext.isCollectionEnabled();
                        AppRuntime appContext1 = appEventsLogger.appContext;
                        if (appContext1.dataCollectionEnabled != null
                                && appContext1.dataCollectionEnabled) {
                            isSet = true;
                        }
                        if (isEnabled == isSet) {
                            appEventsLogger.finishUpdate();
                            return;
                        }
                    }
                    EventLogger log = appEventsLogger.appContext.logger;
                    AppRuntime.ensureInitialized(log);
                    log.warning
                    .logValues(
                            enabled,
                            oldEnabled,
                            "Default data collection is different than actual status");
                    appEventsLogger.finishUpdate();
            }
        }

        public ConsentTask(Object owner, boolean enabled, int type) {
            this.type = type;
            this.enabled = enabled;
            this.owner = owner;
        }
    }
