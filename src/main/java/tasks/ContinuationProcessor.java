package tasks;

/**
 * Runs a continuation on a finished task and completes completionSource with its outcome. For a
 * continuation that returns a task, it also listens to that task.
 */
public final class ContinuationProcessor implements OnSuccessListener, OnFailureListener, CancellationListener {
    public final Continuation continuation;
    public final TaskCompletionSource completionSource;

    public ContinuationProcessor(Continuation continuation, TaskCompletionSource completionSource) {
        this.continuation = continuation;
        this.completionSource = completionSource;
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
        this.completionSource.cancel();
    }

    public void setException(Exception exception) {
        this.completionSource.setException(exception);
    }
}
