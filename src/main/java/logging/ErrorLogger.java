package logging;

import android.util.Log;

/** Logs a caught error that is not rethrown. */
public final class ErrorLogger {
    private static final String TAG = "ErrorLogger";

    private ErrorLogger() {
    }

    public static void log(Throwable th) {
        Log.w(TAG, "ignored error", th);
    }
}
