package workers;

/**
 * The dispatcher under a WorkerTask.
 */
public interface WorkerExecutor {
    boolean hasLocalWork();

    void dispatch(WorkerTask workerTask, Runnable runnable);
}
