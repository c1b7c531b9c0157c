package util;

public final class ErrorReporter {
    private ErrorReporter() {
    }

    /** The value, capped at max. */
    public static int clamp(int value, int max) {
        return Math.min(value, max);
    }
}
