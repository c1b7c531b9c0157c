// Stand-in for a component of the measurement engine's upload manager.
package analytics;

public class UploadHandler extends AppComponent {
    public UploadHandler(MeasurementManager manager) {
        super(manager);
    }

    @Override
    public boolean isConfigured() {
        return false;
    }
}
