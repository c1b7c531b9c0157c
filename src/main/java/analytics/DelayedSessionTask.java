package analytics;

import com.google.android.gms.internal.measurement.z4_2;

/** Runs 2 s after a pause that no resume cancelled: the app is then in the background. */
public final class DelayedSessionTask implements Runnable {
    public final z4_2 owner;
    public final long scheduledAt;
    public final long pausedAt;

    public DelayedSessionTask(z4_2 owner, long scheduledAt, long pausedAt) {
        this.owner = owner;
        this.scheduledAt = scheduledAt;
        this.pausedAt = pausedAt;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AppHost host = (AppHost) this.owner.b;
        host.checkOnHostThread();
        host.logger().infoLogger.logValue(Long.valueOf(this.pausedAt), "Application backgrounded, paused at");
        host.storage().backgrounded.set(true);
        host.resumeFlag = true;
    }
}
