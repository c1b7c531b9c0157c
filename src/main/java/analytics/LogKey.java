package analytics;

/** A value marked for the log, written as the value itself. */
public final class LogKey {
    public final String value;

    public LogKey(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }
}
