/*
 * Keeps one boolean in SharedPreferences: get returns defaultValue while the key has never been
 * written.
 */
package analytics;

import android.content.SharedPreferences;

/** A boolean kept in SharedPreferences under one key. */
public final class BooleanPref {
    public final SharedPreferences prefs;
    public final String key;
    public final boolean defaultValue;

    public BooleanPref(SharedPreferences prefs, String key, boolean defaultValue) {
        this.prefs = prefs;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public final boolean get() {
        return this.prefs.getBoolean(this.key, this.defaultValue);
    }

    /**
     * apply updates the in-memory prefs at once and writes to disk in the background, so a later
     * get sees the value.
     */
    public final void set(boolean value) {
        this.prefs.edit().putBoolean(this.key, value).apply();
    }
}
