/*
 * The completion state sits under one lock, while the waiting entries sit in a lock-free queue.
 * notifyCompletion drains that queue after every completion and every registration. Draining uses
 * poll, so an entry taken by one thread is never seen by another. If registration and completion
 * race, whichever of them calls notifyCompletion last after complete is set finds the entry, so
 * neither order loses it. A second setResult or setException throws, while a second cancel is
 * ignored.
 */
package tasks;

import executors.TaskContext;

import java.util.Queue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A task completed by its owner exactly once: with a result, an exception or cancellation.
 * Listener entries wait in listeners and are told after completion, each one once.
 */
public class TaskCompletionSource extends Task {
    private final Object lock = new Object();
    public final Queue<TaskCompletionHandler> listeners = new ConcurrentLinkedQueue<>();
    /**
     * Volatile because TaskCompletionHandler reads it directly, without taking the lock.
     */
    public volatile boolean cancelled;
    private boolean complete;
    private Object result;
    private Exception exception;

    /**
     * The state changes under the lock, but entries are told outside it, so an entry that reads
     * this task does not block on the lock.
     */
    public void setResult(Object result) {
        synchronized (this.lock) {
            // Any earlier completion makes this throw IllegalStateException, including a setResult
            // after cancel.
            checkNotComplete();
            this.complete = true;
            this.result = result;
        }
        notifyCompletion();
    }

    public void setException(Exception exception) {
        synchronized (this.lock) {
            checkNotComplete();
            this.complete = true;
            // A null exception leaves the task complete and counted as successful by isSuccessful,
            // with a null result.
            this.exception = exception;
        }
        notifyCompletion();
    }

    // Cancelling a task that is already complete does nothing.
    public void cancel() {
        synchronized (this.lock) {
            if (this.complete) {
                return;
            }
            this.complete = true;
            this.cancelled = true;
        }
        notifyCompletion();
    }

    private void checkNotComplete() {
        if (this.complete) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    final boolean isComplete() {
        synchronized (this.lock) {
            return this.complete;
        }
    }

    final boolean isSuccessful() {
        synchronized (this.lock) {
            // Cancelled and failed tasks both count as unsuccessful here.
            return this.complete && !this.cancelled && this.exception == null;
        }
    }

    @Override
    public Exception getException() {
        synchronized (this.lock) {
            return this.exception;
        }
    }

    @Override
    public Object getResult() {
        // The checks run in order: not complete, then cancelled, then failed; a failure is wrapped
        // in TaskExecutionException.
        synchronized (this.lock) {
            if (!this.complete) {
                throw new IllegalStateException("Task is not yet complete");
            }
            if (this.cancelled) {
                throw new CancellationException("Task is already canceled.");
            }
            if (this.exception != null) {
                throw new TaskExecutionException(this.exception);
            }
            return this.result;
        }
    }

    @Override
    public Task addOnSuccessListener(TaskContext taskContext, OnSuccessListener listener) {
        // Draining at once means a listener added to an already complete task is told straight
        // away, on its executor.
        this.listeners.add(new TaskCompletionHandler(taskContext, listener, 6));
        notifyCompletion();
        return this;
    }

    @Override
    public Task addOnFailureListener(TaskContext taskContext, OnFailureListener listener) {
        this.listeners.add(new TaskCompletionHandler(taskContext, listener, 5));
        notifyCompletion();
        return this;
    }

    /** Once complete, hands each waiting entry this task; an entry added later is told when it calls this again. */
    public void notifyCompletion() {
        // Before completion it leaves the queue untouched, so entries wait until a completion call
        // drains them.
        if (!isComplete()) {
            return;
        }
        TaskCompletionHandler handler;
        while ((handler = this.listeners.poll()) != null) {
            handler.onTaskCompleted(this);
        }
    }
}
