// Stand-in for the measurement engine: app data, consent, storage and upload handling.
package analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.util.DefaultClock;

import app.measurement.ConditionalUserProperty;
import app.measurement.EventMapper;
import app.measurement.EventWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Supplier;

public class MeasurementManager {
    public final AppRuntime runtime;
    public Context context;
    public DatabaseHelper databaseHelper = new DatabaseHelper();
    public final Map<String, ConsentSettings> consentSettings = new HashMap<>();
    public String currentScreenName;
    public ScreenEvent currentScreenEvent;
    public List<Runnable> pendingTasks;
    public ServiceEvents serviceEvents;
    public EventStore database;
    public ClientConfig clientConfig;
    public SessionTracker sessions;
    public FilterOwner filters;
    public DiagnosticHandler diagnostics;
    public UploadHandler uploads;
    public NetworkClient network;
    public int uploadInitCount;
    public int uploadExpectedCount;
    public boolean initialized;
    public int initializedCalls;
    public EventMapper mapper = new EventMapper();

    public MeasurementManager() {
        this(null);
    }

    public MeasurementManager(AppRuntime runtime) {
        this.runtime = runtime;
    }

    public void ensureReady() {
    }

    public static void ensureReady(DatabaseHelper database) {
        if (database == null) {
            throw new IllegalStateException("Component not created");
        }
    }

    public static void ensureReady(AppComponent component) {
        component.requireInit();
    }

    public Bundle getBundle(String appId) {
        Bundle bundle = new Bundle();
        getConsentSettings(appId).signals.forEach((signal, granted) -> bundle.putString(signal.name().toLowerCase(Locale.ROOT), granted ? "granted" : "denied"));
        return bundle;
    }

    public ConsentSettings getConsentSettings(String appId) {
        return this.consentSettings.getOrDefault(appId, new ConsentSettings(100));
    }

    public Supplier<String> getAppInstanceId(AppMetadata metadata) {
        return () -> this.databaseHelper.queryAppInstanceId(metadata.packageName);
    }

    public EventLogger logger() {
        return this.runtime.logger;
    }

    public void onUploadCompleted(String appId, int status, Throwable error, byte[] response, Map headers) {
    }

    public void logEvent(EventParcel event, String appId) {
    }

    public NetworkQueue scheduler() {
        return this.runtime.queue;
    }

    public void assertNotInitialized() {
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

    public Object getClockSource() {
        return DefaultClock.getInstance();
    }

    public void onInitialized() {
        this.initializedCalls++;
    }

    public void onBatchUploadCompleted(boolean retry, int status, Throwable error, byte[] response, String name, List items) {
    }

    public void removeItem(ConditionalUserProperty item, AppMetadata metadata) {
    }

    public void addItem(ConditionalUserProperty item, AppMetadata metadata) {
    }

    public void removeProperty(String name, AppMetadata metadata) {
    }

    public void setProperty(EventWrapper property, AppMetadata metadata) {
    }
}
