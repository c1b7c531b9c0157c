/*
 * Collects per-filter results for one app, keyed by the filter id read from each FilterResult. It
 * keeps two bit sets for the result and enabled flags, a map of latest timestamps and a map of
 * value lists, with all times held in seconds. One constructor starts empty and marks the state
 * fresh. The other restores from stored bit sets, timestamps and one value per filter, and marks
 * the state not fresh. applyResult merges one result into these structures, and its list rules
 * depend on filterType and on the app's DEDUPLICATE_FILTER_VALUES flag.
 */
package analytics;

import com.google.android.gms.internal.measurement.g6;
import com.google.android.gms.internal.measurement.y8;
import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class AudienceFilterState {
    public final FilterOwner filterOwner;
    public final String appId;
    public com.google.android.gms.internal.measurement.a4_2 config;
    /**
     * True only for a state built by the empty constructor.
     */
    public final boolean fresh;
    public final BitSet booleanResults;
    public final BitSet booleanEnabled;
    public final Map timestamps;
    /**
     * Maps a filter id to a List of Long values in seconds.
     */
    public final ArrayMap listValues;

    public AudienceFilterState(FilterOwner filterOwner, String appId) {
        this.filterOwner = filterOwner;
        this.appId = appId;
        this.fresh = true;
        this.booleanResults = new BitSet();
        this.booleanEnabled = new BitSet();
        this.timestamps = new ArrayMap();
        this.listValues = new ArrayMap();
    }

    public final void applyResult(FilterResult filterResult) {
        g6 filter = filterResult.filter;
        int filterId;
        // filterResult.filterType picks the filter type. A type of 0 is read as b2_2, and any other value as
        // i2_2.
        switch (filterResult.filterType) {
            case 0:
                filterId = ((com.google.android.gms.internal.measurement.b2_2) filter).t();
                break;
            default:
                filterId = ((com.google.android.gms.internal.measurement.i2_2) filter).p();
                break;
        }
        Boolean enabled = filterResult.enabledValue;
        // A null flag leaves the bit unchanged. Otherwise the bit at filterId is set to the value,
        // so a later result overwrites an earlier one.
        if (enabled != null) {
            this.booleanEnabled.set(filterId, enabled.booleanValue());
        }
        Boolean result = filterResult.resultValue;
        if (result != null) {
            this.booleanResults.set(filterId, result.booleanValue());
        }
        if (filterResult.timestamp != null) {
            Long previous = (Long) this.timestamps.get(Integer.valueOf(filterId));
            // Milliseconds are truncated to whole seconds, and only a later second replaces the
            // stored one. Example: with 1700 stored, a timestamp of 1699999 gives 1699 and is
            // ignored, while 1701500 gives 1701 and is stored.
            long seconds = filterResult.timestamp / 1000;
            if (previous == null || seconds > previous.longValue()) {
                this.timestamps.put(Integer.valueOf(filterId), Long.valueOf(seconds));
            }
        }
        if (filterResult.listValue != null) {
            ArrayMap valuesMap = this.listValues;
            Integer key = Integer.valueOf(filterId);
            // The list is created on first use for a filter id and is then changed in place inside
            // the map.
            List list = (List) valuesMap.getOrDefault(key, null);
            if (list == null) {
                list = new ArrayList();
                valuesMap.put(key, list);
            }
            // When filterType is not 0, the list holds only the newest value. When it is 0, values
            // accumulate.
            switch (filterResult.filterType) {
                case 0:
                    break;
                default:
                    list.clear();
                    break;
            }
            y8.a();
            FilterContext filterContext = this.filterOwner;
            ConfigManager configManager = filterContext.appContext.config;
            String appId = this.appId;
            // With deduplication on, a type-0 list is also reset whenever B() returns true.
            if (configManager.isEnabled(appId, ConfigFlags.DEDUPLICATE_FILTER_VALUES) && filterResult.filterType == 0 && ((com.google.android.gms.internal.measurement.b2_2) filterResult.filter).B()) {
                list.clear();
            }
            y8.a();
            // With deduplication on, a value is added only if its seconds value is not already in
            // the list. Example: 5000 ms and then 5999 ms both give 5, so the second is skipped.
            // Without the flag, both are appended.
            if (filterContext.appContext.config.isEnabled(appId, ConfigFlags.DEDUPLICATE_FILTER_VALUES)) {
                long value = filterResult.listValue;
                long seconds = value / 1000;
                if (!list.contains(Long.valueOf(seconds))) {
                    list.add(Long.valueOf(seconds));
                    return;
                }
                return;
            }
            list.add(Long.valueOf(filterResult.listValue.longValue() / 1000));
        }
    }

    public AudienceFilterState(FilterOwner filterOwner, String appId, com.google.android.gms.internal.measurement.a4_2 config, BitSet booleanResults, BitSet booleanEnabled, ArrayMap timestamps, ArrayMap lastValues) {
        this.filterOwner = filterOwner;
        this.appId = appId;
        // These containers are stored as given, so updates made by applyResult land in the same
        // objects the caller passed in.
        this.booleanResults = booleanResults;
        this.booleanEnabled = booleanEnabled;
        this.timestamps = timestamps;
        this.listValues = new ArrayMap();
        // Each restored value becomes a one-element list, so later type-0 results append after it.
        Iterator iterator = lastValues.keySet().iterator();
        while (iterator.hasNext()) {
            Integer filterId = (Integer) iterator.next();
            ArrayList list = new ArrayList();
            list.add((Long) lastValues.getOrDefault(filterId, null));
            this.listValues.put(filterId, list);
        }
        this.fresh = false;
        this.config = config;
    }
}
