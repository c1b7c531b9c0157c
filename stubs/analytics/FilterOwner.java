// Stand-in for the measurement engine's audience filter processor.
package analytics;

public class FilterOwner extends FilterContext {
    public FilterOwner(AppRuntime appContext) {
        super(appContext);
    }

    public FilterOwner(MeasurementManager manager) {
        super(manager.runtime);
    }

    public void load() {
    }
}
