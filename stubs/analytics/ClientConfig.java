// Stand-in for the measurement engine's client configuration: the log it writes to.
package analytics;

public class ClientConfig {
    private final EventLogger logger;

    public ClientConfig(EventLogger logger) {
        this.logger = logger;
    }

    public final EventLogger log() {
        return logger;
    }
}
