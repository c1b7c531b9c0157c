// Stand-in for a component of the measurement engine's upload manager.
package analytics;

public class SessionTracker extends AppComponent {
    public final LastUploadTime lastUploadTime = new LastUploadTime();

    public SessionTracker(MeasurementManager manager) {
        super(manager);
    }

    @Override
    public boolean isConfigured() {
        return false;
    }
}
