// Stand-in for the measurement frontend that app calls go through.
package analytics;

public class ScreenTracker extends FilterContext {
    public ScreenTracker(AppRuntime appContext) {
        super(appContext);
    }

    public void trackScreen(String origin, String name, Object value, long timestamp) {
    }
}
