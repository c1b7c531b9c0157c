/*
 * Holds a static lookup, filled when the class loads, that gives the first four State ordinals the
 * labels 1 to 4; every other slot stays 0.
 */
package analytics;

public abstract class EnumSwitchMap {
    // Maps State ordinals to switch case labels
    public static final int[] STATE_LABELS = new int[State.values().length];

    static {
        try {
            STATE_LABELS[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            STATE_LABELS[1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            STATE_LABELS[2] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            STATE_LABELS[3] = 4;
        } catch (NoSuchFieldError e) {
        }
    }
}
