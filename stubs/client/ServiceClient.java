// Stand-in for the Play services telemetry client; with no Play services process here every report fails.
package client;

import android.content.Context;

import java.util.concurrent.Executor;

import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;

import tasks.TaskCompletionSource;

public class ServiceClient {
    public static final String API_NAME = "ClientTelemetry.API";
    public int submitted;

    public ServiceClient(Context context, String apiName, TelemetryLoggingOptions options, Executor executor) {
    }

    public TaskCompletionSource submit(TelemetryData batch) {
        this.submitted++;
        TaskCompletionSource task = new TaskCompletionSource();
        task.setException(new IllegalStateException("Play services unavailable"));
        return task;
    }
}
