package workers;

import analytics.ContinuationTask;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

/**
 * Runs submitted runnables on at most parallelism workers of the executor. A worker is a
 * ContinuationTask loop that takes work through pollNext.
 */
public final class WorkerTask {
    public static final AtomicIntegerFieldUpdater STATE_UPDATER = AtomicIntegerFieldUpdater.newUpdater(WorkerTask.class, "runningWorkers");
    public volatile int runningWorkers;
    public final WorkerExecutor executor;
    private final int parallelism;
    private final ConcurrentLinkedQueue<Runnable> queue = new ConcurrentLinkedQueue<>();

    public WorkerTask(WorkerExecutor executor, int parallelism) {
        this.executor = executor;
        this.parallelism = parallelism;
    }

    public void submit(Runnable runnable) {
        this.queue.add(runnable);
        if (!tryAllocateWorker()) {
            return;
        }
        Runnable first = pollNext();
        if (first != null) {
            this.executor.dispatch(this, new ContinuationTask(this, 10, first));
        }
    }

    private boolean tryAllocateWorker() {
        while (true) {
            int running = this.runningWorkers;
            if (running >= this.parallelism) {
                return false;
            }
            if (STATE_UPDATER.compareAndSet(this, running, running + 1)) {
                return true;
            }
        }
    }

    /** The next queued runnable; null when the queue is empty, and then the calling worker has ended. */
    public Runnable pollNext() {
        while (true) {
            Runnable next = this.queue.poll();
            if (next != null) {
                return next;
            }
            STATE_UPDATER.decrementAndGet(this);
            // Work added while this worker was leaving is taken again if a worker slot is still free.
            if (this.queue.isEmpty() || !tryAllocateWorker()) {
                return null;
            }
        }
    }
}
