package analytics;

/** Reads the measurement configuration: the collection switch and the flags. */
public final class ConfigManager {
    public boolean collectionEnabled;
    public ClientConfig clientConfig;

    public ConfigManager(boolean collectionEnabled) {
        this.collectionEnabled = collectionEnabled;
    }

    public final boolean isCollectionEnabled() {
        return this.collectionEnabled;
    }

    /** appId is null for app-wide flags; every flag here resolves the same for all apps. */
    public final boolean isEnabled(String appId, CachedFlag flag) {
        return ((Boolean) flag.resolve(null)).booleanValue();
    }
}
