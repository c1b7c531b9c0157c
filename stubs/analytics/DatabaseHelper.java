// Stand-in for the engine's property database.
package analytics;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper {
    public List queryByName(String appId, String origin, String name) {
        return new ArrayList();
    }

    public List queryByOrigin(String appId, String origin, String name) {
        return new ArrayList();
    }
}
