// Stand-in for the measurement engine's trigger URI registrar.
package analytics;

public class ServiceHost extends FilterContext {
    public boolean needsRetry;

    public ServiceHost(AppRuntime appContext) {
        super(appContext);
    }

    public void register() {
    }
}
