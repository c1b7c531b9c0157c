package analytics;

import android.content.SharedPreferences;

/** The session values kept across process restarts. */
public final class SessionState {
    // Set while the app is in the background, cleared on resume.
    public final BooleanPref backgrounded;
    // Set when a new session must start at the next update.
    public final BooleanPref startPending;
    public final LongPref lastActiveTime;
    public final LongPref sessionId;
    public final StringPref referrer;
    // The app instance id last answered by the service.
    public final StringPref cachedInstanceId;
    // The consent in force; signals it leaves unset count as granted.
    public ConsentSettings consentSettings = new ConsentSettings(0);

    public SessionState(SharedPreferences prefs) {
        this.backgrounded = new BooleanPref(prefs, "backgrounded", false);
        this.startPending = new BooleanPref(prefs, "start_new_session", true);
        this.lastActiveTime = new LongPref(prefs, "last_pause_time");
        this.sessionId = new LongPref(prefs, "session_id");
        this.referrer = new StringPref(prefs, "referrer");
        this.cachedInstanceId = new StringPref(prefs, "app_instance_id");
    }

    /** A session ends after 30 minutes without activity. */
    public final boolean isSessionExpired(long now) {
        return now - this.lastActiveTime.get() > 1800000L;
    }

    public final ConsentSettings consent() {
        return this.consentSettings;
    }
}
