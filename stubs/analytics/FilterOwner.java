// Stand-in for the engine's audience filter component.
package analytics;

public class FilterOwner extends FilterContext {
    public FilterOwner(MeasurementManager manager) {
        super(manager.runtime);
    }

    public void load() {
    }
}
