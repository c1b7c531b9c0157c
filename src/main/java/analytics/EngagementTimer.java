package analytics;

/** Measures the foreground time since startTime; sendTask reports it. */
public final class EngagementTimer {
    public final AppHost host;
    public final DelayedRunnable sendTask;
    public long startTime;
    public long lastTime;

    public EngagementTimer(AppHost host, DelayedRunnable sendTask) {
        this.host = host;
        this.sendTask = sendTask;
    }
}
