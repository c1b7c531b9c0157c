// Stand-in for the measurement engine's worker scheduler.
package analytics;

public class NetworkQueue {
    public void post(Runnable task) {
    }

    public void assertOnWorker() {
    }
}
