package analytics;

/**
 * Declares a lookup that maps a name and a value to a string.
 */
public interface StringResolver {
    String resolve(String name, String value);
}
