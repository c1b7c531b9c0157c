// Stand-in for the measurement engine: app data, consent, storage and upload handling.
package analytics;

import android.os.Bundle;

import app.measurement.EventItem;
import app.measurement.EventMapper;
import app.measurement.EventWrapper;

import java.util.Map;
import java.util.function.Supplier;

public class MeasurementManager {
    public AppRuntime runtime;
    public DatabaseHelper databaseHelper;
    public app.measurement.ClientConfig config = new app.measurement.ClientConfig();
    public EventMapper mapper = new EventMapper();

    public void ensureReady() {
    }

    public static void ensureReady(DatabaseHelper database) {
    }

    public Bundle getBundle(String appId) {
        return null;
    }

    public ConsentSettings getConsentSettings(String appId) {
        return null;
    }

    public Supplier<String> getAppInstanceId(AppMetadata metadata) {
        return null;
    }

    public EventLogger logger() {
        return null;
    }

    public void onUploadCompleted(String appId, int status, Throwable error, byte[] response, Map headers) {
    }

    public void logEvent(EventParcel event, String appId) {
    }

    public NetworkQueue scheduler() {
        return null;
    }

    public void removeItem(EventItem item, AppMetadata metadata) {
    }

    public void addItem(EventItem item, AppMetadata metadata) {
    }

    public void removeProperty(String name, AppMetadata metadata) {
    }

    public void setProperty(EventWrapper property, AppMetadata metadata) {
    }
}
