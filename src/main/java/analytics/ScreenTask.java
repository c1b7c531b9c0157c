/*
 * Applies one screen update or screen event as a Runnable, casting owner and the three generic
 * fields as the chosen branch needs. For type 0, the manager's currentScreenName and
 * currentScreenEvent are written as a pair on the scheduler's worker thread. For other types
 * besides 1, the parameter bundle is edited in place before the screen_view event is built.
 */
package analytics;

import android.os.Bundle;

import app.measurement.ServiceHolder;

/**
 * Dispatches on type, and each type reads the fields differently: 0 updates the current screen, 1
 * forwards to setUserProperty, and any other value logs a screen_view event.
 */
public final class ScreenTask implements Runnable {
    public final int type;
    public final Object first;
    public final Object second;
    public final Object third;
    public final long time;
    public final Object owner;

    @Override
    public final void run() {
        ScreenEvent event;
        // Stays null unless a screen class is given, so an update without a class also clears the
        // current event.
        ScreenEvent nextEvent = null;
        switch (this.type) {
            case 0: {
                String screenClassName = (String) this.first;
                MeasurementManager appManager;
                String currentName;
                // Without a class name, the update is dropped when a different screen is already
                // current. For example, current "A" and new "B" returns early, while current null,
                // or "A" again, goes through and clears the event.
                if (screenClassName == null) {
                    appManager = ((ServiceHolder) this.owner).manager;
                    currentName = (String) this.second;
                    // The current screen state is read and written only after confirming this runs
                    // on the scheduler's worker thread.
                    appManager.scheduler().assertOnWorker();
                    String previousName = appManager.currentScreenName;
                    if (previousName != null && !previousName.equals(currentName)) {
                        return;
                    }
                } else {
                    // With a class name, a new ScreenEvent is built from third, the class name and
                    // time.
                    nextEvent = new ScreenEvent((String) this.third, screenClassName, this.time);
                    appManager = ((ServiceHolder) this.owner).manager;
                    currentName = (String) this.second;
                    appManager.scheduler().assertOnWorker();
                    String previousName = appManager.currentScreenName;
                    if (previousName != null) {
                        previousName.equals(currentName);
                    }
                }

                // The name and event are written together, so a later reader sees them as a
                // matching pair.
                appManager.currentScreenName = currentName;
                appManager.currentScreenEvent = nextEvent;

                return;
            }
            case 1:
                ((ScreenTracker) owner).setUserProperty(
                        (String) first, (String) second, third, this.time);
                return;
            default: {
                ScreenViewLogger logger = (ScreenViewLogger) this.owner;
                Bundle eventParamBundle = (Bundle) this.first;
                event = (ScreenEvent) this.second;
                nextEvent = (ScreenEvent) this.third;

                long timestamp = this.time;

                // screen_name and screen_class are removed from the caller's own bundle object,
                // and a null bundle is passed on as is.
                if (eventParamBundle != null) {
                    eventParamBundle.remove("screen_name");
                    eventParamBundle.remove("screen_class");
                }

                // The previous and next screen events come from second and third in that order,
                // and the timestamp and the built screen_view event are passed with them.
                logger.logEvent(
                        event,
                        nextEvent,
                        timestamp,
                        true,
                        logger
                                .getBuilder()
                                .build("screen_view", eventParamBundle, null, false));
                return;
            }
        }
    }

    /**
     * Arguments put owner first and type last, unlike the order of the fields.
     */
    public ScreenTask(Object owner, Object first, Object second, Object third, long time, int type) {
        this.type = type;
        this.first = first;
        this.second = second;
        this.third = third;
        this.time = time;
        this.owner = owner;
    }

}
