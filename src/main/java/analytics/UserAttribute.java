package analytics;

/** A user property to set on the measurement service: its name and its value. */
public final class UserAttribute {
    public final String name;
    public final Object value;

    public UserAttribute(String name, Object value) {
        this.name = name;
        this.value = value;
    }
}
