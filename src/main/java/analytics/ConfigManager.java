package analytics;

/** Reads the measurement configuration: the collection switch and the flags. */
public final class ConfigManager {
    public boolean collectionEnabled;

    public ConfigManager(boolean collectionEnabled) {
        this.collectionEnabled = collectionEnabled;
    }

    public final boolean isCollectionEnabled() {
        return this.collectionEnabled;
    }
}
