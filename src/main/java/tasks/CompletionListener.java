package tasks;

/**
 * An entry in a TaskCompletionSource's listener queue, told once the task is complete.
 */
public interface CompletionListener {
    void onTaskCompleted(Task task);
}
