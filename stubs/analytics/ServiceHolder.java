// Stand-in for the engine's holder of the app-side manager.
package analytics;

public class ServiceHolder {
    public final AppManager app;

    public ServiceHolder(AppManager app) {
        this.app = app;
    }
}
