/*
 * Exercises task plumbing in three groups. The first covers ContinuationTask kinds 2, 3 and 8 and
 * TaskCompletionHandler kinds 4 and success chaining, all run directly with a direct executor
 * context. The second covers WorkerTask's batching of submitted runnables through a recording
 * executor. The third runs trigger-URI work and registration retries on a NetworkQueue through
 * onWorker, against a Robolectric SQLite database.
 */
package analytics;

import static org.junit.Assert.*;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import java.io.IOException;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import tasks.*;
import work.store.InstallationStore;
import workers.WorkerExecutor;
import workers.WorkerTask;

@RunWith(RobolectricTestRunner.class)
public class ContinuationTaskTest {
    /**
     * Runs the body on the queue's thread and blocks the test until it ends. The finally block
     * counts the latch down even when the body throws, so the await does not wait the full 10 s.
     * Any throwable is captured and rethrown here as an AssertionError, so a failure on the worker
     * fails the test.
     */
    static void onWorker(NetworkQueue queue, Runnable body) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<Throwable> failure = new AtomicReference<>();
        queue.post(() -> {
            try { body.run(); } catch (Throwable t) { failure.set(t); } finally { done.countDown(); }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        if (failure.get() != null) throw new AssertionError(failure.get());
    }

    @Test
    public void taskPlumbingOfKinds2To8() {
        TaskCompletionSource source = new TaskCompletionSource();
        source.setResult(20);
        ContinuationProcessor doubled = new ContinuationProcessor(t -> (Integer) t.getResult() * 2, new TaskCompletionSource());
        // Kind 2 feeds the finished source to the function and completes the processor with its
        // value: 20 × 2 = 40.
        new ContinuationTask(source, 2, doubled).run();
        assertEquals(40, doubled.completionSource.getResult());
        ContinuationProcessor failing = new ContinuationProcessor(t -> { throw new TaskExecutionException(new IOException("x")); }, new TaskCompletionSource());
        // A TaskExecutionException thrown by the function is unwrapped, so the processor fails
        // with its IOException cause.
        new ContinuationTask(source, 2, failing).run();
        assertTrue(failing.completionSource.getException() instanceof IOException);
        TaskCompletionSource cancelled = new TaskCompletionSource();
        cancelled.cancel();
        ContinuationProcessor skipped = new ContinuationProcessor(t -> { throw new AssertionError(); }, new TaskCompletionSource());
        // A cancelled source cancels the processor without calling the function, which would
        // otherwise throw AssertionError.
        new ContinuationTask(cancelled, 2, skipped).run();
        assertTrue(skipped.completionSource.cancelled);

        TaskCompletionSource inner = new TaskCompletionSource();
        ContinuationProcessor chained = new ContinuationProcessor(t -> inner, new TaskCompletionSource());
        // Kind 3 expects the function to return a task and completes the processor only once that
        // task does. Here that happens with "done" after inner is set.
        new ContinuationTask(source, 3, chained).run();
        inner.setResult("done");
        assertEquals("done", chained.completionSource.getResult());
        ContinuationProcessor none = new ContinuationProcessor(t -> null, new TaskCompletionSource());
        new ContinuationTask(source, 3, none).run();
        // A null task from the function fails the processor with NullPointerException.
        assertTrue(none.completionSource.getException() instanceof NullPointerException);

        List<Object> seen = new ArrayList<>();
        executors.TaskContext direct = TaskExecutors.DIRECT_CONTEXT;
        TaskCompletionSource failed = new TaskCompletionSource();
        // Both listeners are registered before completion. Only the failure one fires, adding
        // boom.
        failed.addOnSuccessListener(direct, seen::add);
        failed.addOnFailureListener(direct, seen::add);
        Exception boom = new IOException("boom");
        failed.setException(boom);
        // The source already succeeded with 20, so its failure listener never fires. Its success
        // listener runs at once on the direct context, adding 20.
        source.addOnFailureListener(direct, seen::add);
        source.addOnSuccessListener(direct, seen::add);
        // Kind 4 passes the completed task itself to the OnCompleteListener, which puts failed
        // last in the list.
        new TaskCompletionHandler(direct, (OnCompleteListener) seen::add, 4).onTaskCompleted(failed);
        assertEquals(List.of(boom, 20, failed), seen);

        TaskCompletionSource next = new TaskCompletionSource();
        TaskCompletionHandler successTask = new TaskCompletionHandler(direct,
                (TaskContinuation) r -> { next.setResult(r + "!"); return next; }, new TaskCompletionSource());
        TaskCompletionSource start = new TaskCompletionSource();
        // Adding the handler to the listener list makes setResult run it: "ok" goes through the
        // continuation to next, whose "ok!" completes the handler.
        start.listeners.add(successTask);
        start.setResult("ok");
        assertEquals("ok!", successTask.completionSource.getResult());

        TaskCompletionSource called = new TaskCompletionSource();
        new ContinuationTask(called, 8, (Callable) () -> 7).run();
        assertEquals(7, called.getResult());
        TaskCompletionSource crashed = new TaskCompletionSource();
        // Kind 8 completes the source with the Callable's value. A thrown Error such as
        // StackOverflowError ends up as a RuntimeException on the source.
        new ContinuationTask(crashed, 8, (Callable) () -> { throw new StackOverflowError(); }).run();
        assertTrue(crashed.getException() instanceof RuntimeException);
    }

    @Test
    public void workerLoopYieldsAfter16Tasks() {
        List<Runnable> dispatched = new ArrayList<>();
        // The executor records dispatched runnables instead of running them, so the test can run
        // each batch by hand.
        WorkerTask worker = new WorkerTask(new WorkerExecutor() {
            public boolean hasLocalWork() { return true; }
            public void dispatch(WorkerTask task, Runnable runnable) { dispatched.add(runnable); }
        }, 1);
        int[] ran = {0};
        for (int i = 0; i < 20; i++) {
            worker.submit(() -> { if (++ran[0] == 1) throw new IllegalStateException("reported only"); });
        }
        // Twenty submits produce one dispatch: later submits join the worker that is already
        // pending.
        assertEquals(1, dispatched.size());
        // The first batch stops after 16 tasks and dispatches again. The first task's exception
        // does not stop the batch.
        dispatched.remove(0).run();
        assertEquals(16, ran[0]);
        // The remaining 4 run. With the queue empty, nothing is dispatched and runningWorkers
        // drops back to 0.
        dispatched.remove(0).run();
        assertEquals(20, ran[0]);
        assertTrue(dispatched.isEmpty());
        assertEquals(0, worker.runningWorkers);
    }

    @Test
    public void triggerRegistrationAndRetryPolicy() throws Exception {
        AppRuntime runtime = new AppRuntime(new ConfigManager(true), new EventLogger());
        runtime.queue = new NetworkQueue();
        runtime.appInfo = new AppInfo("app-1");
        MeasurementManager manager = new MeasurementManager(runtime);
        manager.clientConfig = new ClientConfig(runtime.logger);
        manager.context = RuntimeEnvironment.getApplication();
        SQLiteDatabase triggers = new EventStore(manager).getWritableDatabase();
        // Two trigger rows: one timestamped 0 and one timestamped now.
        triggers.execSQL("insert into trigger_uris values (?, ?, 1), (?, ?, 1)", new Object[] {"stale", 0, "fresh", System.currentTimeMillis()});
        int[] ran = {0};
        // This constructor simply runs the given runnable on the worker, once.
        onWorker(runtime.queue, new ContinuationTask(manager, () -> ran[0]++));
        assertEquals(1, ran[0]);
        // Kind 1 initializes the manager once, stamps the last upload time with the current time,
        // and brings the trigger table from two rows down to one.
        onWorker(runtime.queue, new ContinuationTask(manager, 1, null));
        assertTrue(manager.initialized);
        assertEquals(1, manager.initializedCalls);
        assertTrue(System.currentTimeMillis() - manager.sessions.lastUploadTime.get() < 60_000);
        assertEquals(1, DatabaseUtils.queryNumEntries(triggers, "trigger_uris"));

        ServiceHost host = new ServiceHost(runtime);
        UserPropertyParcel trigger = new UserPropertyParcel(3, 1234L, "https://example.test/t");
        InstallationStore store = new InstallationStore(trigger, host);
        host.registering = true;
        host.retryDelaySeconds = 8;
        // A completed future ends registration: the flag clears, the retry delay goes from 8 back
        // to 1, trigger 3 is stored with 1234, and the registration count becomes 1.
        onWorker(runtime.queue, new ContinuationTask(CompletableFuture.completedFuture(null), 9, store));
        assertFalse(host.registering);
        assertEquals(1, host.retryDelaySeconds);
        assertEquals(1234L, host.storage.registrations.get(3));
        assertEquals(1, host.registrations);

        // A failed future queues the trigger in pendingTriggers instead.
        onWorker(runtime.queue, new ContinuationTask(CompletableFuture.failedFuture(new RuntimeException("busy")), 9, store));
        assertEquals(1, host.pendingTriggers.size());
    }
}
