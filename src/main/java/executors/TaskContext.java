package executors;

import java.util.concurrent.Executor;

/**
 * The executor that a task listener runs on.
 */
public interface TaskContext extends Executor {
}
