package analytics;

/** A screen as the app reported it: name, class and the time it was shown. */
public final class ScreenEvent {
    public final String name;
    public final String className;
    public final long timestamp;

    public ScreenEvent(String name, String className, long timestamp) {
        this.name = name;
        this.className = className;
        this.timestamp = timestamp;
    }
}
