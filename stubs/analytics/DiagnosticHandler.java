// Stand-in for a component of the measurement engine's upload manager.
package analytics;

public class DiagnosticHandler extends AppComponent {
    public DiagnosticHandler(MeasurementManager manager) {
        super(manager);
    }

    @Override
    public boolean isConfigured() {
        return false;
    }
}
