/*
 * A single-method callback that receives one untyped result object.
 */
package app.callbacks;

public interface ResultCallback {
    void onResult(Object result);
}
