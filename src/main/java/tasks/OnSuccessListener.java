/*
 * Gets a successful task's result; kind 6 entries skip failed and cancelled tasks.
 */
package tasks;

public interface OnSuccessListener {
    void onSuccess(Object result);
}
