package analytics;

/** Owner of delayed tasks; the AppRuntime is the usual one. */
public interface TaskHost {
}
