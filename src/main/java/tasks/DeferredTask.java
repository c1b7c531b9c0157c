/*
 * A Runnable that builds an EventParcel from the stored name and params, the string "app" and the
 * current time, then hands it with appId to the owner's logEvent. It always casts owner to
 * EventLogCallback and never reads kind, so every kind takes this same path.
 */
package tasks;

import android.os.Bundle;

import analytics.EventLogCallback;
import analytics.EventParams;
import analytics.EventParcel;

/** Work posted to the engine's scheduler. Kind 8 logs an event that an EventLogCallback received. */
public final class DeferredTask implements Runnable {
    public final Object owner;
    public final String appId;
    public final String name;
    public final Bundle params;
    public final int kind;

    public DeferredTask(Object owner, String appId, String name, Bundle params, int kind) {
        this.owner = owner;
        this.appId = appId;
        this.name = name;
        this.params = params;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // The timestamp is taken when the task runs, not when it was posted.
        EventParcel event = new EventParcel(this.name, new EventParams(this.params), "app", System.currentTimeMillis());
        ((EventLogCallback) this.owner).owner.logEvent(event, this.appId);
    }
}
