package analytics;

import android.content.SharedPreferences;

/** The session values kept across process restarts. */
public final class SessionState {
    // Set while the app is in the background, cleared on resume.
    public final BooleanPref flag;

    public SessionState(SharedPreferences prefs) {
        this.flag = new BooleanPref(prefs, "backgrounded", false);
    }
}
