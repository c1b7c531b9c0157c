// Stand-in for the measurement engine's cache of loaded edit engines, keyed by package name.
package app.measurement;

import java.util.HashMap;
import java.util.Map;

public class EesEngines {
    public final Map engines = new HashMap();

    public Object lookup(String packageName) {
        return this.engines.get(packageName);
    }
}
