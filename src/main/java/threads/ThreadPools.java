package threads;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class ThreadPools {
    /** Threads are made on demand and end after a minute without work. */
    public static final Executor BACKGROUND = Executors.newCachedThreadPool();
}
