package analytics;

import android.util.Log;

/** The measurement log, one channel per level. */
public class EventLogger {
    public final Logger error = new Logger(Log.ERROR);
    public final Logger errorMarked = new Logger(Log.ERROR);
    public final Logger errorUnmarked = new Logger(Log.ERROR);
    public final Logger warning = new Logger(Log.WARN);
    public final Logger warningMarked = new Logger(Log.WARN);
    public final Logger warningUnmarked = new Logger(Log.WARN);
    public final Logger debug = new Logger(Log.DEBUG);
    public final Logger notice = new Logger(Log.INFO);
    public final Logger infoLogger = new Logger(Log.INFO);
    public final Logger verbose = new Logger(Log.VERBOSE);

    /** Marks an app id or other value for the log. */
    public static LogKey wrap(String value) {
        return new LogKey(value);
    }
}
