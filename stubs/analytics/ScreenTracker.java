// Stand-in for the measurement engine's screen and default-settings tracker.
package analytics;

import android.os.Bundle;

public class ScreenTracker extends FilterContext {
    public ScreenTracker(AppRuntime appContext) {
        super(appContext);
    }

    public void finishUpdate() {
    }

    public void logEventInternal(String origin, String name, Bundle params, boolean z, boolean z2, long timeMillis) {
    }

    public void logEvent(long timeMillis, Bundle params, String origin, String name) {
    }

    public void setUserProperty(String origin, String name, Object value, long timeMillis) {
    }
}
