/*
 * Unchecked wrapper that carries a checked failure as its cause.
 */
package tasks;

public final class TaskExecutionException extends RuntimeException {
    public TaskExecutionException(Throwable cause) {
        super(cause);
    }
}
