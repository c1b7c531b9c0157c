// Stand-in for the measurement engine: stored events, user properties and the edit engine.
package analytics;

import app.measurement.ClientConfig;
import app.measurement.EventItem;
import app.measurement.EventMapper;
import app.measurement.EventWrapper;

public class MeasurementManager {
    public final AppRuntime runtime;
    public ClientConfig config = new ClientConfig();
    public EventMapper mapper = new EventMapper();

    public MeasurementManager(AppRuntime runtime) {
        this.runtime = runtime;
    }

    public void ensureReady() {
    }

    public EventLogger logger() {
        return this.runtime.logger;
    }

    public void removeItem(EventItem item, AppMetadata metadata) {
    }

    public void addItem(EventItem item, AppMetadata metadata) {
    }

    public void logEvent(EventParcel event, String appId) {
    }

    public void removeProperty(String name, AppMetadata metadata) {
    }

    public void setProperty(EventWrapper property, AppMetadata metadata) {
    }
}
