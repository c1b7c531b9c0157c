/*
 * Logs a throwable at error level under a fixed tag, with the LogTag's name as the message.
 */
package errors;

import android.util.Log;

import logging.LogTag;

public final class ErrorReporter {
    private static final String TAG = "ErrorReporter";

    public static void report(LogTag tag, Throwable throwable) {
        Log.e(TAG, tag.name(), throwable);
    }
}
