package functions;

/** A callback with no arguments. */
public interface AppListener {
    void invoke();
}
