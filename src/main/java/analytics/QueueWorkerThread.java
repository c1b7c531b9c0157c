/*
 * A worker thread that takes a permit from its NetworkQueue's semaphore and then drains a blocking
 * queue of QueuedTasks, running each at the starting thread priority or at background priority.
 * When the queue is empty it waits up to 30 seconds on its own lock, which wakeUp can cut short.
 * If the queue is still empty when checked under the scheduler's lock, the thread releases itself:
 * it returns the permit, clears the scheduler's reference to it and marks itself stopped. The
 * stopped flag makes release act only once, so the release in the finally block adds nothing after
 * a normal exit.
 */
package analytics;

import android.os.Process;
import text.StringConcatHelper;
import util.Checks;

import java.util.concurrent.BlockingQueue;

/**
 * Thread for processing work.
 */
public final class QueueWorkerThread extends Thread {

  /** The scheduler with the queue. */
  public final NetworkQueue scheduler;

  /** Used for communicating when new work is added to the queue. */
  public final Object lock;
  /**
   * Holds QueuedTask items; the worker takes them with poll and checks for more with peek.
   */
  public final BlockingQueue queue;

  /** Whether this worker has already been stopped. */
  public boolean stopped = false;

  public QueueWorkerThread(NetworkQueue dispatcher, String name, BlockingQueue queueToProcess) {
    scheduler = dispatcher;
    Checks.requireNonNull(queueToProcess);
    lock = new Object();
    this.queue = queueToProcess;
    setName(name);
  }

  /** Wakes this worker if it is waiting for new work. */
  public void wakeUp() {
    synchronized (lock) {
      lock.notifyAll();
    }
  }

  public void logInterrupt(InterruptedException e) {
    scheduler.getLogger().error.logValue(e, StringConcatHelper.concat(getName(), " was interrupted"));
  }

  public void release() {
    synchronized (scheduler.lock) {
      if (!stopped) {
        scheduler.semaphore.release();
        scheduler.lock.notifyAll();
        NetworkQueue dispatcher = scheduler;
        // Whichever of the scheduler's two slots refers to this thread is cleared; if neither
        // does, a warning is logged.
        if (this == dispatcher.worker) {
          dispatcher.worker = null;
        } else if (this == dispatcher.network) {
          dispatcher.network = null;
        } else {
          dispatcher
              .getLogger()
              .warning
              .log("Current scheduler thread is neither worker nor network");
        }
        stopped = true;
      }
    }
  }

  @Override
  public void run() {
    // An interrupt while waiting for a permit is logged and the wait is retried, so tasks run only
    // after a permit is held.
    boolean acquired = false;
    while (!acquired) {
      try {
        scheduler.semaphore.acquire();
        acquired = true;
      } catch (InterruptedException e) {
        logInterrupt(e);
      }
    }
    try {
      // Foreground tasks run at this starting priority, and all others run at background priority.
      int startPriority = Process.getThreadPriority(Process.myTid());
      while (true) {
        QueuedTask task = (QueuedTask) queue.poll();
        if (task != null) {
          Process.setThreadPriority(task.foreground ? startPriority : Process.THREAD_PRIORITY_BACKGROUND);
          task.run();
        } else {
          // Waits up to 30 seconds for new work before the worker gives up.
          synchronized (this.lock) {
            // The second check under the lock avoids waiting when work arrived after the poll
            // returned null.
            if (queue.peek() == null) {
              scheduler.getClass();
              try {
                this.lock.wait(30000L);
              } catch (InterruptedException e) {
                this.logInterrupt(e);
              }
            }
          }
          // Work added during the wait sends the loop back to poll; the worker releases itself
          // only if the queue is still empty while it holds the scheduler's lock.
          synchronized (scheduler.lock) {
            if (queue.peek() == null) {
              release();
              return;
            }
          }
        }
      }
    } finally {
      // Also releases the permit and the slot when a task throws out of run.
      release();
    }
  }
}
