package analytics;

/** A user property to set on the measurement service. */
public final class UserAttribute {
}
