// Stand-in for the engine's event parameter builder.
package analytics;

import android.os.Bundle;

public class EventBuilder {
    public Bundle build(String name, Bundle params, Object origin, boolean checkRules) {
        return params == null ? new Bundle() : new Bundle(params);
    }
}
