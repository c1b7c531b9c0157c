/*
 * Runs one of several jobs chosen by the integer kind, with target and value holding whatever that
 * job works on. Kinds 0 and 1 act on a MeasurementManager: the first queues a runnable and drains
 * the pending list, and the second builds and loads the manager's components and then prunes stale
 * trigger URIs inside a database transaction. Kinds 2, 3 and 7 apply a continuation to a finished
 * task and pass its result, exception or cancellation on to a completion source or handler. Kinds
 * 4 to 6 deliver completion, failure or success to a listener under its handler's context lock,
 * kind 8 runs a Callable into a TaskCompletionSource, and kind 9 waits on a Future before moving
 * trigger registration on. Any other kind runs a loop that drains a WorkerTask's queue.
 */
package analytics;

import android.database.sqlite.SQLiteDatabase;
import com.google.android.gms.common.util.Clock;
import errors.ErrorReporter;
import executors.TaskContext;
import futures.FutureUtils;
import logging.LogTag;
import work.store.InstallationStore;
import work.store.ListNode;
import tasks.CancellationListener;
import tasks.CompletionListener;
import tasks.ContinuationProcessor;
import tasks.OnCompleteListener;
import tasks.OnFailureListener;
import tasks.OnSuccessListener;
import tasks.Task;
import tasks.TaskCompletionHandler;
import tasks.TaskCompletionSource;
import tasks.TaskContinuation;
import tasks.TaskExecutionException;
import tasks.TaskExecutors;
import text.ToStringHelper;
import util.Checks;
import workers.WorkerTask;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public final class ContinuationTask implements Runnable {
    /**
     * Selects the branch taken in run(); 0 to 9 have their own cases, and any other value runs the
     * worker loop.
     */
    public final int kind;
    /**
     * Not final because runWorkerLoop stores each newly polled runnable here before running it.
     */
    public Object target;
    /**
     * The object the chosen branch reads from: a manager, antecedent task, completion source,
     * future or WorkerTask, depending on kind.
     */
    public final Object value;

    /**
     * Creates a kind 0 job, so running it adds the runnable to the manager's pending list.
     */
    public ContinuationTask(MeasurementManager measurementManager, Runnable runnable) {
        this.kind = 0;
        this.value = measurementManager;
        this.target = runnable;
    }

    // Runs queued work inline; after 16 tasks it hands itself back to the executor when that has other local work.
    private void runWorkerLoop() {
        // Counts the runnables polled so far, which also equals the number already run.
        int i = 0;
        WorkerTask workerTask;
        do {
            try {
                Runnable runnable = (Runnable) this.target;
                runnable.run();
            } catch (Throwable th) {
                ErrorReporter.report(LogTag.TASK_ERROR, th);
            }
            workerTask = (WorkerTask) this.value;
            Runnable pollNext = workerTask.pollNext();
            // An empty queue ends the loop and this job is not dispatched again.
            if (pollNext == null) {
                return;
            }
            this.target = pollNext;
            i++;
        } while (!(i >= 16 && workerTask.executor.hasLocalWork()));
        // The runnable polled last has not run yet and stays in target, so it runs first when this
        // job runs again; for example, after 16 runs the 17th waits there.
        workerTask.executor.dispatch(workerTask, this);
    }

    /**
     * Passes the finished task itself to an OnCompleteListener; if the handler's listener is null,
     * nothing happens.
     */
    private void notifyComplete() {
        TaskCompletionHandler taskCompletionHandler = (TaskCompletionHandler) this.target;
        synchronized (taskCompletionHandler.context) {
            OnCompleteListener onCompleteListener = (OnCompleteListener) taskCompletionHandler.listener;
            if (onCompleteListener != null) {
                onCompleteListener.onComplete((Task) this.value);
            }
        }
    }

    /**
     * The failure listener gets the task's exception, which is checked non-null first; as in the
     * other delivery methods, the listener is read and called while holding the handler's context
     * lock.
     */
    private void notifyFailure() {
        TaskCompletionHandler taskCompletionHandler = (TaskCompletionHandler) this.target;
        Task task = (Task) this.value;
        synchronized (taskCompletionHandler.context) {
            OnFailureListener onFailureListener = (OnFailureListener) taskCompletionHandler.listener;
            if (onFailureListener != null) {
                Exception exception = task.getException();
                Checks.requireNonNull(exception);
                onFailureListener.onFailure(exception);
            }
        }
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            // Must run on the worker before initialization; the pending list is created on first
            // use, then drained right after the add.
            case 0:
                MeasurementManager measurementManager = (MeasurementManager) this.value;
                Runnable runnable = (Runnable) this.target;
                measurementManager.assertNotInitialized();
                measurementManager.scheduler().assertOnWorker();
                if (measurementManager.pendingTasks == null) {
                    measurementManager.pendingTasks = new ArrayList<>();
                }
                measurementManager.pendingTasks.add(runnable);
                measurementManager.drainPending();
                return;
            // Each component is constructed, loaded, then stored on the manager in this fixed
            // order, and the client config must already be set.
            case 1:
                MeasurementManager measurementManager2 = (MeasurementManager) this.value;
                measurementManager2.scheduler().assertOnWorker();
                measurementManager2.serviceEvents = new ServiceEvents(measurementManager2);
                EventStore eventStore = new EventStore(measurementManager2);
                eventStore.load();
                measurementManager2.database = eventStore;
                ConfigManager configManager = measurementManager2.getConfigManager();
                ClientConfig clientConfig = measurementManager2.clientConfig;
                Checks.requireNonNull(clientConfig);
                configManager.clientConfig = clientConfig;
                SessionTracker sessionTracker = new SessionTracker(measurementManager2);
                sessionTracker.load();
                measurementManager2.sessions = sessionTracker;
                FilterOwner filterOwner = new FilterOwner(measurementManager2);
                filterOwner.load();
                measurementManager2.filters = filterOwner;
                DiagnosticHandler diagnosticHandler = new DiagnosticHandler(measurementManager2);
                diagnosticHandler.load();
                measurementManager2.diagnostics = diagnosticHandler;
                UploadHandler uploadHandler = new UploadHandler(measurementManager2);
                uploadHandler.load();
                measurementManager2.uploads = uploadHandler;
                measurementManager2.network = new NetworkClient(measurementManager2);
                // A mismatch in upload component counts only logs a warning; initialization still
                // goes on.
                if (measurementManager2.uploadInitCount != measurementManager2.uploadExpectedCount) {
                    measurementManager2.logger().warning.logValues(measurementManager2.uploadInitCount, measurementManager2.uploadExpectedCount, "Not all upload components initialized");
                }
                measurementManager2.initialized = true;
                measurementManager2.scheduler().assertOnWorker();
                MeasurementManager.ensureReady(measurementManager2.database);
                // The prune below runs inside this transaction, which is marked successful and
                // ended before the upload time is checked.
                measurementManager2.database.beginTransaction();
                MeasurementManager.ensureReady(measurementManager2.database);
                EventStore eventStore2 = measurementManager2.database;
                eventStore2.assertOnThread();
                eventStore2.ensureDatabase();
                // Drops trigger URIs older than the configured maximum age.
                if (eventStore2.hasTriggerUris() && ((Long) ConfigFlags.TRIGGER_URI_MAX_AGE.resolve(null)).longValue() != 0) {
                    SQLiteDatabase writableDatabase = eventStore2.getWritableDatabase();
                    // getClass only forces a null check on the clock; the time actually used comes
                    // from System.currentTimeMillis.
                    eventStore2.app.clock.getClass();
                    // Rows are deleted when their timestamp differs from now by more than the max
                    // age in either direction; with now at 10000 and a max age of 3000, a row at
                    // 6000 is deleted and one at 8000 is kept. A max age of 0 skips pruning
                    // entirely.
                    int rowsDeleted = writableDatabase.delete("trigger_uris", "abs(timestamp_millis - ?) > cast(? as integer)", new String[]{String.valueOf(System.currentTimeMillis()), String.valueOf(ConfigFlags.TRIGGER_URI_MAX_AGE.resolve(null))});
                    if (rowsDeleted > 0) {
                        eventStore2.logger().infoLogger.logValue(Integer.valueOf(rowsDeleted), "Deleted stale trigger uris. rowsDeleted");
                    }
                }
                measurementManager2.database.setTransactionSuccessful();
                measurementManager2.database.endTransaction();
                // A stored upload time of zero is replaced with the current wall-clock time.
                if (measurementManager2.sessions.lastUploadTime.get() == 0) {
                    LastUploadTime lastUploadTime = measurementManager2.sessions.lastUploadTime;
                    ((Clock) measurementManager2.getClockSource()).getClass();
                    lastUploadTime.set(System.currentTimeMillis());
                }
                // Called only after the transaction has ended.
                measurementManager2.onInitialized();
                return;
            // If the antecedent is cancelled, the dependent source is cancelled and the
            // continuation is not applied.
            case 2:
                if (((TaskCompletionSource) this.value).cancelled) {
                    ((ContinuationProcessor) this.target).completionSource.cancel();
                    return;
                }
                Object tResult;
                try {
                    tResult = ((ContinuationProcessor) this.target).continuation.apply((Task) this.value);
                } catch (TaskExecutionException e) {
                    if (e.getCause() instanceof Exception) {
                        ((ContinuationProcessor) this.target).completionSource.setException((Exception) e.getCause());
                        return;
                    } else {
                        ((ContinuationProcessor) this.target).completionSource.setException(e);
                        return;
                    }
                } catch (Exception e2) {
                    ((ContinuationProcessor) this.target).completionSource.setException(e2);
                    return;
                }
                ((ContinuationProcessor) this.target).completionSource.setResult(tResult);
                return;
            // The continuation returns a Task here, and the dependent processor then follows that
            // task's outcome.
            case 3:
                Task task;
                try {
                    task = (Task) ((ContinuationProcessor) this.target).continuation.apply((Task) this.value);
                } catch (TaskExecutionException e3) {
                    if (e3.getCause() instanceof Exception) {
                        ((ContinuationProcessor) this.target).completionSource.setException((Exception) e3.getCause());
                        return;
                    } else {
                        ((ContinuationProcessor) this.target).completionSource.setException(e3);
                        return;
                    }
                } catch (Exception e4) {
                    ((ContinuationProcessor) this.target).completionSource.setException(e4);
                    return;
                }
                // A null returned task fails the processor with a NullPointerException.
                if (task == null) {
                    ((ContinuationProcessor) this.target).setException(new NullPointerException("Continuation returned null"));
                    return;
                }
                ContinuationProcessor continuationProcessor = (ContinuationProcessor) this.target;
                TaskContext taskContext = TaskExecutors.DIRECT_CONTEXT;
                // The processor listens for success, failure and cancellation of the returned
                // task, using the direct context.
                task.addOnSuccessListener(taskContext, continuationProcessor);
                task.addOnFailureListener(taskContext, (ContinuationProcessor) this.target);
                ContinuationProcessor continuationProcessor2 = (ContinuationProcessor) this.target;
                // Assumes the returned task is a TaskCompletionSource; the cancel handler is added
                // straight to its listener list, and notifyCompletion comes after the add so the
                // new handler is included.
                TaskCompletionSource taskResult2 = (TaskCompletionSource) task;
                TaskCompletionHandler cancelHandler = new TaskCompletionHandler(taskContext, (CancellationListener) continuationProcessor2);
                taskResult2.listeners.add(cancelHandler);
                taskResult2.notifyCompletion();
                return;
            // Cases 4 to 6 each check for a listener and call it while holding the handler's
            // context lock.
            case 4:
                notifyComplete();
                return;
            case 5:
                notifyFailure();
                return;
            case 6:
                TaskCompletionHandler taskCompletionHandler3 = (TaskCompletionHandler) this.target;
                Task task3 = (Task) this.value;
                synchronized (taskCompletionHandler3.context) {
                    OnSuccessListener onSuccessListener = (OnSuccessListener) taskCompletionHandler3.listener;
                    if (onSuccessListener != null) {
                        // The result is only read when a success listener is present.
                        onSuccessListener.onSuccess(task3.getResult());
                    }
                }
                return;
            // The continuation is read from the handler's context field and applied to the
            // antecedent's result, not to the task.
            case 7:
                TaskCompletionSource apply;
                try {
                    TaskContinuation taskContinuation = (TaskContinuation) ((TaskCompletionHandler) this.target).context;
                    apply = taskContinuation.then(((Task) this.value).getResult());
                } catch (TaskExecutionException e5) {
                    if (e5.getCause() instanceof Exception) {
                        ((TaskCompletionHandler) this.target).setException((Exception) e5.getCause());
                        return;
                    } else {
                        ((TaskCompletionHandler) this.target).setException(e5);
                        return;
                    }
                } catch (CancellationException e6) {
                    ((TaskCompletionHandler) this.target).cancel();
                    return;
                } catch (Exception e7) {
                    ((TaskCompletionHandler) this.target).setException(e7);
                    return;
                }
                // As in case 3, a null return fails with a NullPointerException; otherwise the
                // handler follows the returned source.
                if (apply == null) {
                    ((TaskCompletionHandler) this.target).setException(new NullPointerException("Continuation returned null"));
                    return;
                }
                TaskCompletionHandler taskCompletionHandler4 = (TaskCompletionHandler) this.target;
                TaskContext taskContext2 = TaskExecutors.DIRECT_CONTEXT;
                apply.addOnSuccessListener(taskContext2, taskCompletionHandler4);
                apply.addOnFailureListener(taskContext2, (TaskCompletionHandler) this.target);
                TaskCompletionHandler taskCompletionHandler5 = (TaskCompletionHandler) this.target;
                TaskCompletionHandler cancelHandler2 = new TaskCompletionHandler(taskContext2, (CancellationListener) taskCompletionHandler5);
                apply.listeners.add(cancelHandler2);
                apply.notifyCompletion();
                return;
            // The Callable's return value becomes the result; an Exception is set as it is, and
            // any other Throwable is wrapped in a RuntimeException.
            case 8:
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.value;
                try {
                    Callable callable = (Callable) this.target;
                    taskCompletionSource.setResult(callable.call());
                    return;
                } catch (Exception e8) {
                    taskCompletionSource.setException(e8);
                    return;
                } catch (Throwable th) {
                    taskCompletionSource.setException(new RuntimeException(th));
                    return;
                }
            // Blocks on the future without being interruptible; an ExecutionException passes on
            // its cause, and a RuntimeException or Error passes on itself.
            case 9:
                try {
                    FutureUtils.getUninterruptibly((Future) this.value);
                } catch (ExecutionException e9) {
                    ((InstallationStore) this.target).handleTriggerFailure(e9.getCause());
                    return;
                } catch (RuntimeException | Error e10) {
                    ((InstallationStore) this.target).handleTriggerFailure(e10);
                    return;
                }
                InstallationStore installationStore = (InstallationStore) this.target;
                ((ServiceHost) installationStore.secondary).checkState();
                // With the flag on, the entry is stored and the retry delay goes back to 1. In both branches
                // registering is cleared and registration continues.
                if (((ServiceHost) installationStore.secondary).appContext.config.isEnabled(null, ConfigFlags.TRIGGER_URI_REGISTRATION)) {
                    installationStore.storeEntry();
                    ServiceHost registrar = (ServiceHost) installationStore.secondary;
                    registrar.registering = false;
                    registrar.retryDelaySeconds = 1;
                    registrar.logger().debug.logValue(((UserPropertyParcel) installationStore.primary).name, "Successfully registered trigger URI");
                    ((ServiceHost) installationStore.secondary).continueRegistration();
                    return;
                }
                // With the flag off, no entry is stored and the retry delay keeps its current
                // value.
                ServiceHost registrar2 = (ServiceHost) installationStore.secondary;
                registrar2.registering = false;
                registrar2.continueRegistration();
                ((ServiceHost) installationStore.secondary).logger().debug.logValue(((UserPropertyParcel) installationStore.primary).name, "registerTriggerAsync ran. uri");
                return;
            default:
                runWorkerLoop();
                return;
        }
    }

    @Override // java.lang.Object
    public final String toString() {
        switch (this.kind) {
            case 9:
                ToStringHelper toStringHelper = new ToStringHelper(ContinuationTask.class.getSimpleName());
                InstallationStore store = (InstallationStore) this.target;
                // The store is appended as a new tail node of the helper's list.
                ListNode listNode = new ListNode();
                toStringHelper.tail.next = listNode;
                toStringHelper.tail = listNode;
                listNode.value = store;
                return toStringHelper.toString();
            default:
                return super.toString();
        }
    }

    /**
     * Used for the listener-delivery kinds; the listener goes in target and the task in value.
     */
    public ContinuationTask(CompletionListener listener, Task task, int kind) {
        this.kind = kind;
        this.target = listener;
        this.value = task;
    }

    /**
     * Argument order is value, kind, target, which differs from the order the fields are assigned
     * in.
     */
    public ContinuationTask(Object value, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }
}
