/*
 * Forwards upload results and logged events to a MeasurementManager. Upload results are passed
 * straight to its completion handler. Events run later on its scheduler.
 */
package analytics;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.Map;

public final class EventLogCallback implements UploadCallback, EventCallback {
    public final int kind;
    public final MeasurementManager owner;

    public EventLogCallback(MeasurementManager measurementManager, int kind) {
        this.kind = kind;
        this.owner = measurementManager;
    }

    @Override
    public final void onUploadResult(String appId, int status, Throwable error, byte[] response, Map headers) {
        // Both branches make the same call, so any kind reaches onUploadCompleted with unchanged
        // arguments.
        switch (this.kind) {
            case 0:
                this.owner.onUploadCompleted(appId, status, error, response, headers);
                return;
            default:
                this.owner.onUploadCompleted(appId, status, error, response, headers);
                return;
        }
    }

    @Override
    public final void onEvent(String appId, String eventName, Bundle bundle) {
        // TextUtils.isEmpty is true for null as well as an empty string. Either way the event is
        // dropped, and it is logged only when a runtime exists.
        if (TextUtils.isEmpty(appId)) {
            AppRuntime appRuntime = this.owner.runtime;
            if (appRuntime != null) {
                EventLogger logger = appRuntime.logger;
                AppRuntime.ensureInitialized(logger);
                logger.error.logValue(eventName, "AppId not known when logging event");
                return;
            }
            return;
        }
        // The task captures this callback and the event data, with 8 as its last argument, and
        // runs later on the owner's scheduler.
        this.owner.scheduler().post(new tasks.DeferredTask(this, appId, eventName, bundle, 8));
    }
}
