package analytics;

/**
 * Defines a single source of a value, read by CachedFlag and implemented by FlagProvider.
 */
public interface ValueSupplier {
    Object getValue();
}
