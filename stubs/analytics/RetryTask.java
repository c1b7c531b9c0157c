// Stand-in for the measurement engine's delayed retry of trigger URI registration.
package analytics;

public class RetryTask {
    public final ServiceHost owner;
    public long delayMillis = -1;

    public RetryTask(ServiceHost owner, AppRuntime host, int kind) {
        this.owner = owner;
    }

    public void schedule(long delayMillis) {
        this.delayMillis = delayMillis;
    }
}
