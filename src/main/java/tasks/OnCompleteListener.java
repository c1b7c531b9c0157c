/*
 * Handed the whole task once it completes, however it ended.
 */
package tasks;

public interface OnCompleteListener {
    void onComplete(Task task);
}
