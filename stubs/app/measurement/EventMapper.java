// Stand-in for the measurement engine's mapping between event parcels and edit-engine events.
package app.measurement;

import android.os.Bundle;

import analytics.EventParams;
import analytics.EventParcel;

import com.google.android.gms.internal.measurement.c_2;

import java.util.HashMap;
import java.util.Map;

public class EventMapper {
    public static HashMap toParamMap(Bundle params, boolean includeInternal) {
        HashMap map = new HashMap();
        for (String key : params.keySet()) {
            map.put(key, params.get(key));
        }
        return map;
    }

    public static EventParcel toEvent(c_2 event) {
        Bundle bundle = new Bundle();
        for (Object entry : event.c.entrySet()) {
            bundle.putString((String) ((Map.Entry) entry).getKey(), String.valueOf(((Map.Entry) entry).getValue()));
        }
        return new EventParcel(event.a, new EventParams(bundle), "app", event.b);
    }
}
