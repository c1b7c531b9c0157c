/*
 * Maps a finished task to a new value and may throw any Exception while doing so.
 */
package tasks;

public interface Continuation {
    Object apply(Task task) throws Exception;
}
