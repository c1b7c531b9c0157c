/*
 * Argument guards that return the value unchanged, throwing NullPointerException for null and
 * IllegalArgumentException for a null or empty string.
 */
package util;

import android.text.TextUtils;

public final class Checks {
    public static Object requireNonNull(Object value) {
        if (value == null) {
            throw new NullPointerException("null reference");
        }
        return value;
    }

    public static String requireNonEmpty(String value) {
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return value;
    }
}
