// Stand-in for the measurement engine's network client.
package analytics;

public class NetworkClient {
    public Flushable client;

    public interface Flushable {
        void flush();
    }
}
