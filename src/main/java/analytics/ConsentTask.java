/*
 * Runs one of two actions chosen by type. Type 0 flushes the client held by a NetworkClient owner.
 * Any other type writes the default data-collection flag on a ScreenTracker's AppRuntime and logs
 * how that write relates to the effective state. The effective state comes from
 * isCollectionEnabled, read before and after the write, and each path of that branch ends with
 * finishUpdate on the tracker.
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
                    ScreenTracker tracker = (ScreenTracker) owner;
                    // Snapshot of the effective state before the stored default is overwritten,
                    // compared with the new effective state further down.
                    boolean oldEnabled = tracker.appContext.isCollectionEnabled();
                    AppRuntime appContext = tracker.appContext;
                    boolean isSet = false;
                    // A null stored default counts as false here, so setting false for the first
                    // time is logged as already set.
                    boolean oldValue =
                            appContext.dataCollectionEnabled != null
                                    && appContext.dataCollectionEnabled;
                    tracker.appContext.dataCollectionEnabled = enabled;
                    if (oldValue == enabled) {
                        EventLogger log = tracker.appContext.logger;
                        AppRuntime.ensureInitialized(log);
                        log.notice.logValue(
                                enabled, "Default data collection state already set to");
                    }
                    // The warning is skipped only when the effective state changed and now matches
                    // the stored default. For example, old effective false, enabled true and new
                    // effective true returns early. If the effective state did not change, the
                    // warning is always logged.
                    if (tracker.appContext.isCollectionEnabled() != oldEnabled) {
                        boolean isEnabled = tracker.appContext.isCollectionEnabled();
                        AppRuntime appContext1 = tracker.appContext;
                        if (appContext1.dataCollectionEnabled != null
                                && appContext1.dataCollectionEnabled) {
                            isSet = true;
                        }
                        if (isEnabled == isSet) {
                            tracker.finishUpdate();
                            return;
                        }
                    }
                    EventLogger log = tracker.appContext.logger;
                    AppRuntime.ensureInitialized(log);
                    log.warning
                    .logValues(
                            enabled,
                            oldEnabled,
                            "Default data collection is different than actual status");
                    tracker.finishUpdate();
            }
        }

        public ConsentTask(Object owner, boolean enabled, int type) {
            this.type = type;
            this.enabled = enabled;
            this.owner = owner;
        }
    }
