// Stand-in for the measurement engine's upload manager and its components.
package analytics;

import android.content.Context;

import com.google.android.gms.common.util.DefaultClock;

import java.util.ArrayList;
import java.util.List;

public class MeasurementManager {
    public final Context context;
    public final AppRuntime runtime;
    public List<Runnable> pendingTasks;
    public ServiceEvents serviceEvents;
    public EventStore database;
    public ClientConfig clientConfig = new ClientConfig();
    public SessionTracker sessions;
    public FilterOwner filters;
    public DiagnosticHandler diagnostics;
    public UploadHandler uploads;
    public NetworkClient network;
    public int uploadInitCount;
    public int uploadExpectedCount;
    public boolean initialized;
    public int initializedCalls;

    public MeasurementManager(Context context, AppRuntime runtime) {
        this.context = context;
        this.runtime = runtime;
    }

    public void assertNotInitialized() {
    }

    public NetworkQueue getExecutor() {
        return this.runtime.queue;
    }

    public void drainPending() {
        List<Runnable> tasks = this.pendingTasks;
        this.pendingTasks = new ArrayList<>();
        for (Runnable task : tasks) {
            task.run();
        }
    }

    public ConfigManager getConfigManager() {
        return this.runtime.config;
    }

    public EventLogger getLogger() {
        return this.runtime.logger;
    }

    public static void ensureReady(AppComponent component) {
        component.requireInit();
    }

    public Object getClockSource() {
        return DefaultClock.getInstance();
    }

    public void onInitialized() {
        this.initializedCalls++;
    }

    public void onBatchUploadCompleted(boolean retry, int status, Throwable error, byte[] response, String name, List items) {
    }
}
