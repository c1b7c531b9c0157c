package app.errors;

/**
 * Unchecked {@link Error} carrying a message and, optionally, a cause.
 */
public final class AppError extends Error {
    /**
     * Extends Error, so handlers that catch Exception never intercept it.
     */
    public AppError(String message) { super(message); }
    public AppError(String message, Throwable cause) { super(message, cause); }
}
