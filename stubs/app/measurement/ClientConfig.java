// Stand-in for the measurement engine's per-app edit-engine configuration.
package app.measurement;

import java.util.HashMap;
import java.util.Map;

public class ClientConfig {
    public final Map eesConfigs = new HashMap();
    public final EesEngines eesEngines = new EesEngines();
}
