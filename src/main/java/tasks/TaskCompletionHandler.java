/*
 * Each entry acts as a filter that runs once its source task is complete. A kind 0 entry runs
 * onCanceled on its executor only for a cancelled task and otherwise does nothing. Every other
 * kind checks the outcome and, if it passes, hands a ContinuationTask to the executor. A kind 7
 * entry keeps its continuation in context, and its onSuccess, onFailure and onCanceled complete
 * its own completionSource.
 */
package tasks;

import analytics.ContinuationTask;
import executors.TaskContext;

/**
 * A listener entry of a TaskCompletionSource. Its kind matches the ContinuationTask kind that
 * delivers it: 4 complete, 5 failure, 6 success, 7 success continuation; 0 forwards cancellation
 * to a CancellationListener. A kind 7 entry also completes its own source from the task its
 * continuation returns.
 */
public final class TaskCompletionHandler implements CompletionListener, OnSuccessListener, OnFailureListener, CancellationListener {
    private final TaskContext executor;
    private final int kind;
    /** The lock held while the listener runs, or the continuation of a kind 7 entry. */
    public final Object context;
    /**
     * Left null by the kind 7 constructor, which keeps its continuation in context instead.
     */
    public Object listener;
    /**
     * Only kind 7 entries have one; calling onSuccess, setException or cancel on any other entry
     * throws NullPointerException.
     */
    public final TaskCompletionSource completionSource;

    public TaskCompletionHandler(TaskContext executor, CancellationListener listener) {
        this(executor, listener, 0);
    }

    public TaskCompletionHandler(TaskContext executor, Object listener, int kind) {
        this.executor = executor;
        this.listener = listener;
        this.kind = kind;
        this.context = new Object();
        this.completionSource = null;
    }

    public TaskCompletionHandler(TaskContext executor, TaskContinuation continuation, TaskCompletionSource completionSource) {
        this.executor = executor;
        this.kind = 7;
        this.context = continuation;
        this.completionSource = completionSource;
    }

    @Override
    public void onTaskCompleted(Task task) {
        // The cast means only a TaskCompletionSource may be passed in; any other Task throws
        // ClassCastException.
        TaskCompletionSource source = (TaskCompletionSource) task;
        switch (this.kind) {
            case 0:
                // Kind 0 never reaches the ContinuationTask path, even for a cancelled task.
                if (source.cancelled) {
                    this.executor.execute(((CancellationListener) this.listener)::onCanceled);
                }
                return;
            case 5:
                // Kind 5 goes on only for a task that ended with an exception.
                if (source.isSuccessful() || source.cancelled) {
                    return;
                }
                break;
            case 6:
                // Kind 6 goes on only on success; isSuccessful is false for both cancelled and
                // failed tasks.
                if (!source.isSuccessful()) {
                    return;
                }
                break;
            case 7:
                // Kind 7 passes a cancel or a failure straight to its own source without running
                // the continuation; a source failing with an IOException fails the dependent
                // source with that same IOException.
                if (source.cancelled) {
                    cancel();
                    return;
                }
                if (!source.isSuccessful()) {
                    setException(source.getException());
                    return;
                }
                break;
            // Kind 4, and any other kind, goes on whatever the outcome.
            default:
                break;
        }
        // The listener itself runs on the executor, not on the thread that completed the task.
        this.executor.execute(new ContinuationTask(this, task, this.kind));
    }

    @Override
    public void onSuccess(Object result) {
        this.completionSource.setResult(result);
    }

    @Override
    public void onFailure(Exception exception) {
        setException(exception);
    }

    @Override
    public void onCanceled() {
        cancel();
    }

    public void setException(Exception exception) {
        this.completionSource.setException(exception);
    }

    public void cancel() {
        this.completionSource.cancel();
    }
}
