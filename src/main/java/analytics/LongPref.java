/*
 * Keeps one long in SharedPreferences under a single key, written asynchronously through apply.
 */
package analytics;

import android.content.SharedPreferences;

/** A long kept in SharedPreferences under one key. */
public final class LongPref {
    public final SharedPreferences prefs;
    public final String key;

    public LongPref(SharedPreferences prefs, String key) {
        this.prefs = prefs;
        this.key = key;
    }

    public final long get() {
        // Returns 0 when the key has never been written.
        return this.prefs.getLong(this.key, 0L);
    }

    public final void set(long value) {
        this.prefs.edit().putLong(this.key, value).apply();
    }
}
