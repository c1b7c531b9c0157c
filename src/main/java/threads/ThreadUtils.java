/*
 * Detects the main thread by comparing the calling thread's looper with the main looper.
 */
package threads;

import android.os.Looper;

public final class ThreadUtils {
    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
