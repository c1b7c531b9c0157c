package tasks;

import android.os.Handler;
import android.os.Looper;

import executors.TaskContext;

public final class TaskExecutors {
    /** Runs the listener on the thread that completes the task. */
    public static final TaskContext DIRECT_CONTEXT = Runnable::run;

    public static final TaskContext MAIN_THREAD = runnable -> new Handler(Looper.getMainLooper()).post(runnable);
}
