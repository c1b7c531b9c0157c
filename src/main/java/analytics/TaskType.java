package analytics;

/** A task kind; code is its one-character form. */
public enum TaskType {
    UNINITIALIZED('0');

    public final char code;

    TaskType(char code) {
        this.code = code;
    }
}
