/*
 * Names that ErrorReporter.report logs as its message; TASK_ERROR is the only one.
 */
package logging;

public enum LogTag {
    TASK_ERROR
}
