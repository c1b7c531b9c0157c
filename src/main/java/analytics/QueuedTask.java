package analytics;

/** A runnable waiting in a scheduler queue; foreground work keeps the worker's own priority. */
public final class QueuedTask implements Runnable {
    public final Runnable runnable;
    public final boolean foreground;

    public QueuedTask(Runnable runnable, boolean foreground) {
        this.runnable = runnable;
        this.foreground = foreground;
    }

    @Override
    public void run() {
        this.runnable.run();
    }
}
