/*
 * Joins any number of values into one string by appending each in order, so a null part appears as
 * "null".
 */
package text;

public final class StringConcatHelper {
    public static String concat(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
