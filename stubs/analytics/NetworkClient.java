// Stand-in for a component of the measurement engine's upload manager.
package analytics;

public class NetworkClient {
    public NetworkClient(MeasurementManager manager) {
    }
}
