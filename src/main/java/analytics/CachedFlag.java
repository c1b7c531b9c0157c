/*
 * Resolves a flag value in priority order: a non-null override, then the default when no flag
 * context exists. On the main thread it reads only the cached value. On other threads it first
 * refreshes the cache of every registered flag, then reads this flag's source directly. staticLock
 * guards the cached values shared across all flags.
 */
package analytics;

import java.util.List;

public final class CachedFlag {
    public static final Object staticLock = new Object();
    public final Object lock = new Object();
    public volatile Object cachedValue = null;
    public final String name;
    public final Object defaultValue;
    public final ValueSupplier source;

    public CachedFlag(String name, Object defaultValue, ValueSupplier source) {
        this.name = name;
        this.defaultValue = defaultValue;
        this.source = source;
    }

    public final Object resolve(Object override) {
        synchronized (lock) {}
        if (override != null) {
            return override;
        }
        if (concurrent.FlagContext.context == null) {
            return this.defaultValue;
        }
        synchronized (staticLock) {
            if (threads.ThreadUtils.isMainThread()) {
                // A null cache, such as before any worker-thread resolve has run, falls back to
                // the default.
                return this.cachedValue == null ? this.defaultValue : this.cachedValue;
            }
        }
        // Refresh the cached value of every registered flag.
        try {
            for (CachedFlag cachedFlag : (List<CachedFlag>) ConfigFlags.flags) {
                if (threads.ThreadUtils.isMainThread()) {
                    throw new IllegalStateException("Refreshing flag cache must be done on a worker thread.");
                }
                // A flag with no source, or whose source throws IllegalStateException, gets a null
                // cache entry, so main-thread reads return its default.
                Object value = null;
                try {
                    ValueSupplier supplier = cachedFlag.source;
                    if (supplier != null) {
                        value = supplier.getValue();
                    }
                } catch (IllegalStateException e) {
                }
                synchronized (staticLock) {
                    cachedFlag.cachedValue = value;
                }
            }
        } catch (SecurityException e) {
        }
        // The result comes fresh from the source, not from the cache entry just written.
        ValueSupplier valueSupplier = this.source;
        if (valueSupplier == null) {
            return this.defaultValue;
        }
        try {
            return valueSupplier.getValue();
        } catch (SecurityException e) {
            return this.defaultValue;
        } catch (IllegalStateException e) {
            return this.defaultValue;
        }
    }
}
