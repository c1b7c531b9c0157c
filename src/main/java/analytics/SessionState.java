package analytics;

import android.content.SharedPreferences;

/** The session values kept across process restarts. */
public final class SessionState {
    // Set while the app is in the background, cleared on resume.
    public final BooleanPref flag;
    // The app instance id last answered by the service.
    public final StringPref cachedInstanceId;
    // The consent in force; signals it leaves unset count as granted.
    public ConsentSettings consentSettings = new ConsentSettings(0);

    public SessionState(SharedPreferences prefs) {
        this.flag = new BooleanPref(prefs, "backgrounded", false);
        this.cachedInstanceId = new StringPref(prefs, "app_instance_id");
    }

    public final ConsentSettings consent() {
        return this.consentSettings;
    }
}
