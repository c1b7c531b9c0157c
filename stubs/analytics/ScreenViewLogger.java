// Stand-in for the engine's screen_view event logger.
package analytics;

import android.os.Bundle;

public class ScreenViewLogger {
    private final EventBuilder builder = new EventBuilder();

    public void logEvent(ScreenEvent previous, ScreenEvent current, long timestamp, boolean fromTask, Bundle params) {
    }

    public EventBuilder getBuilder() {
        return this.builder;
    }
}
