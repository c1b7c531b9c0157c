// Stand-in for the measurement engine's client configuration: the log it writes to and the per-app edit-engine configs and engines.
package analytics;

import app.measurement.EesEngines;

import java.util.HashMap;
import java.util.Map;

public class ClientConfig {
    private final EventLogger logger;
    public final Map eesConfigs = new HashMap();
    public final EesEngines eesEngines = new EesEngines();

    public ClientConfig(EventLogger logger) {
        this.logger = logger;
    }

    public final EventLogger log() {
        return logger;
    }
}
