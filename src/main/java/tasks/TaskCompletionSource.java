package tasks;

/** A task completed by its owner; the issue-11 task library holds its full form. */
public abstract class TaskCompletionSource extends Task {
}
