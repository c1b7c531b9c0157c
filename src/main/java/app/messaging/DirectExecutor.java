package app.messaging;

import java.util.concurrent.Executor;

/** Runs each command on the calling thread. */
public enum DirectExecutor implements Executor {
    INSTANCE;

    @Override
    public final void execute(Runnable command) {
        command.run();
    }
}
