// Stand-in for the engine's conversions of service results.
package analytics;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class BundleUtils {
    public static ArrayList toList(List items) {
        return new ArrayList(items);
    }

    /** Each user property's name to its value; a value is a String, a Long or a Double. */
    public static Bundle toBundle(List<UserAttribute> items) {
        Bundle bundle = new Bundle();
        for (UserAttribute item : items) {
            if (item.value instanceof String) {
                bundle.putString(item.name, (String) item.value);
            } else if (item.value instanceof Long) {
                bundle.putLong(item.name, (Long) item.value);
            } else if (item.value instanceof Double) {
                bundle.putDouble(item.name, (Double) item.value);
            }
        }
        return bundle;
    }
}
