// Stand-in for the measurement service binder that holds the engine.
package analytics;

public class ServiceHolder {
    public MeasurementManager manager;
}
