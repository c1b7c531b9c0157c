/*
 * Told when a task is cancelled; kind 0 TaskCompletionHandler entries call it on their executor.
 */
package tasks;

public interface CancellationListener {
    void onCanceled();
}
