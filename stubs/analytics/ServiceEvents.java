// Stand-in for a component of the measurement engine's upload manager.
package analytics;

public class ServiceEvents {
    public ServiceEvents(MeasurementManager manager) {
    }
}
