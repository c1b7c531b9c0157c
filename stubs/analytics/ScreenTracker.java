// Stand-in for the measurement engine's screen and default-settings tracker.
package analytics;

public class ScreenTracker extends FilterContext {
    public ScreenTracker(AppRuntime appContext) {
        super(appContext);
    }

    public void finishUpdate() {
    }
}
