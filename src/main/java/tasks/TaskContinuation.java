/*
 * Maps one finished result to the next task source to await, or throws.
 */
package tasks;

public interface TaskContinuation {
    TaskCompletionSource then(Object result) throws Exception;
}
