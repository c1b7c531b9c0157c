package analytics;

/** A task of a TaskHost that runs when dispatched. */
public abstract class DelayedRunnable {
    public final TaskHost host;

    public DelayedRunnable(TaskHost host) {
        this.host = host;
    }

    public abstract void runTask();

    public final void dispatch() {
        runTask();
    }
}
