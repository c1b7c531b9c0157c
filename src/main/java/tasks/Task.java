package tasks;

import executors.TaskContext;

/**
 * The outcome of an asynchronous operation: a result, an exception, or cancellation.
 */
public abstract class Task {
    public abstract Exception getException();

    public abstract Object getResult();

    public abstract Task addOnSuccessListener(TaskContext taskContext, OnSuccessListener listener);

    public abstract Task addOnFailureListener(TaskContext taskContext, OnFailureListener listener);
}
