// Stand-in for the measurement engine's activity tracker, which a new session resets.
package analytics;

public class ActivityTracker {
    public void resetActivity() {
    }
}
