// Stand-in for the engine's conversions of service results.
package analytics;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class BundleUtils {
    public static ArrayList toList(List items) {
        return new ArrayList(items);
    }

    public static Bundle toBundle(List items) {
        return new Bundle();
    }
}
