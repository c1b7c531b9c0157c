package timing;

import java.time.Duration;

public final class TimeUtils {
    /** The minimum time between two reports. */
    public static Duration defaultDuration() {
        return Duration.ofMinutes(30);
    }
}
