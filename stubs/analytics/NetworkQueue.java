// Stand-in for the measurement engine's worker scheduler, which runs posted work on its worker thread.
package analytics;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;

public class NetworkQueue {
    public final Object lock = new Object();
    public final Semaphore semaphore = new Semaphore(2);
    public QueueWorkerThread worker;
    public QueueWorkerThread network;
    private final BlockingQueue<QueuedTask> tasks = new LinkedBlockingQueue<>();
    private final EventLogger logger = new EventLogger();

    public EventLogger getLogger() {
        return this.logger;
    }

    public void assertOnWorker() {
        if (Thread.currentThread() != this.worker) {
            throw new IllegalStateException("Call expected from worker thread");
        }
    }

    public void post(Runnable task) {
        synchronized (this.lock) {
            this.tasks.add(new QueuedTask(task, false));
            if (this.worker == null) {
                this.worker = new QueueWorkerThread(this, "Measurement Worker", this.tasks);
                this.worker.start();
            } else {
                this.worker.wakeUp();
            }
        }
    }
}
