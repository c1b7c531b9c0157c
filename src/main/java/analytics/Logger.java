/*
 * Writes messages to logcat at the priority fixed when the channel was made; the helpers append
 * their values after ": ", separated by commas.
 */
package analytics;

import android.util.Log;

/** One level of an EventLogger: each message goes to logcat at this channel's priority. */
public final class Logger {
    /**
     * Every channel shares this tag, so only the priority tells the levels apart.
     */
    private static final String TAG = "Logger";
    public final int priority;

    public Logger(int priority) {
        this.priority = priority;
    }

    public final void log(String message) {
        Log.println(this.priority, TAG, message);
    }

    public final void logValue(Object value, String message) {
        // For example, logValue(1200L, "Application backgrounded, paused at") prints "Application
        // backgrounded, paused at: 1200".
        Log.println(this.priority, TAG, message + ": " + value);
    }

    public final void logValues(Object first, Object second, String message) {
        Log.println(this.priority, TAG, message + ": " + first + ", " + second);
    }

    public final void logMessage(String message, Object first, Object second, Object third) {
        Log.println(this.priority, TAG, message + ": " + first + ", " + second + ", " + third);
    }
}
