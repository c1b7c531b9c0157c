// Stand-in for the measurement engine's database.
package analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseHelper {
    public final Map<String, String> appInstanceIds = new HashMap<>();

    public String queryAppInstanceId(String appId) {
        return this.appInstanceIds.get(appId);
    }

    public List queryByName(String appId, String origin, String name) {
        return new ArrayList();
    }

    public List queryByOrigin(String appId, String origin, String name) {
        return new ArrayList();
    }
}
