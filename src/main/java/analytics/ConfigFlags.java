/*
 * Declares the measurement flags as static CachedFlag fields. Each one is built and added to flags
 * by a register overload as the class initializes, so flags lists them in declaration order. The
 * three-argument form gives the flag a FlagProvider of the given kind; the two-argument form gives
 * it none.
 */
package analytics;

import java.util.ArrayList;
import java.util.List;

/** The measurement flags. Each is registered in flags, which CachedFlag refreshes together. */
public final class ConfigFlags {
    /**
     * This must stay above the flag fields: static initializers run in text order, so a flag
     * declared earlier would be added to a null list.
     */
    public static final List flags = new ArrayList();
    public static final CachedFlag RESUME_FLAG_IN_MEMORY = register("measurement.session.resume_flag_in_memory", Boolean.FALSE, 7);
    public static final CachedFlag RETRY_TRIGGER_URI_REGISTRATION = register("measurement.trigger_uri.retry_registration", Boolean.FALSE, 8);
    public static final CachedFlag DEDUPLICATE_FILTER_VALUES = register("measurement.audience.deduplicate_filter_values", Boolean.FALSE, 12);

    public static final CachedFlag TRIGGER_RETRY_HANDLING = register("measurement.trigger_uri.retry_handling", Boolean.TRUE);
    public static final CachedFlag TRIGGER_ERROR_CLASSIFICATION = register("measurement.trigger_uri.error_classification", Boolean.TRUE);
    /**
     * Seven days: 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, boxed as a Long so the flag's default
     * is a Long.
     */
    public static final CachedFlag TRIGGER_URI_MAX_AGE = register("measurement.trigger_uri.max_age_millis", Long.valueOf(7L * 24 * 60 * 60 * 1000));
    public static final CachedFlag TRIGGER_URI_REGISTRATION = register("measurement.trigger_uri.store_registration", Boolean.TRUE);

    private static CachedFlag register(String name, Object defaultValue, int kind) {
        CachedFlag flag = new CachedFlag(name, defaultValue, new FlagProvider(kind));
        flags.add(flag);
        return flag;
    }

    /**
     * These flags get a null provider.
     */
    private static CachedFlag register(String name, Object defaultValue) {
        CachedFlag flag = new CachedFlag(name, defaultValue, null);
        flags.add(flag);
        return flag;
    }
}
