package analytics;

import com.google.android.gms.internal.measurement.g6;

/**
 * One filter's outcome. filterType 0 means an event filter, any other value a property filter; each
 * value may be null when the filter did not produce it.
 */
public final class FilterResult {
    public final g6 filter;
    public final int filterType;
    public final Boolean enabledValue;
    public final Boolean resultValue;
    public final Long timestamp;
    public final Long listValue;

    public FilterResult(g6 filter, int filterType, Boolean enabledValue, Boolean resultValue, Long timestamp, Long listValue) {
        this.filter = filter;
        this.filterType = filterType;
        this.enabledValue = enabledValue;
        this.resultValue = resultValue;
        this.timestamp = timestamp;
        this.listValue = listValue;
    }
}
