// Stand-in for the base of the upload manager's components.
package analytics;

public abstract class AppComponent {
    public final MeasurementManager manager;
    private boolean loaded;

    public AppComponent(MeasurementManager manager) {
        this.manager = manager;
    }

    public abstract boolean isConfigured();

    public void load() {
        if (this.loaded) {
            throw new IllegalStateException("Can't initialize twice");
        }
        isConfigured();
        this.loaded = true;
    }

    public void requireInit() {
        if (!this.loaded) {
            throw new IllegalStateException("Not initialized");
        }
    }

    public void requireReady() {
        this.manager.scheduler().assertOnWorker();
    }

    public void requireConfigured() {
        if (!this.manager.initialized) {
            throw new IllegalStateException("Manager not initialized");
        }
    }

    public NetworkQueue queue() {
        return this.manager.scheduler();
    }

    public EventLogger logger() {
        return this.manager.logger();
    }
}
