// Stand-in for the measurement engine's database.
package analytics;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper {
    public Object queryAppInstanceId(String name) {
        return null;
    }

    public List queryByName(String appId, String origin, String name) {
        return new ArrayList();
    }

    public List queryByOrigin(String appId, String origin, String name) {
        return new ArrayList();
    }
}
