/*
 * Keeps one string in SharedPreferences under a single key, written asynchronously through apply.
 */
package analytics;

import android.content.SharedPreferences;

/** A string kept in SharedPreferences under one key. */
public final class StringPref {
    public final SharedPreferences prefs;
    public final String key;

    public StringPref(SharedPreferences prefs, String key) {
        this.prefs = prefs;
        this.key = key;
    }

    public final String get() {
        // Returns null when the key has never been written.
        return this.prefs.getString(this.key, null);
    }

    public final void set(String value) {
        this.prefs.edit().putString(this.key, value).apply();
    }
}
