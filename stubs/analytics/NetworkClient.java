// Stand-in for the measurement engine's network client.
package analytics;

public class NetworkClient {
    public Flushable client;

    public NetworkClient() {
    }

    public NetworkClient(MeasurementManager manager) {
    }

    public interface Flushable {
        void flush();
    }
}
