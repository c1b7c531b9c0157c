// Stand-in for the Play services telemetry client: it keeps each batch it is given and fails only when its caller set a failure.
package client;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;

import tasks.TaskCompletionSource;

public class ServiceClient {
    public static final String API_NAME = "ClientTelemetry.API";
    public final List<TelemetryData> sent = new ArrayList<>();
    public Exception failure;

    public ServiceClient(Context context, String apiName, TelemetryLoggingOptions options, Executor executor) {
    }

    public TaskCompletionSource submit(TelemetryData batch) {
        this.sent.add(batch);
        TaskCompletionSource task = new TaskCompletionSource();
        if (this.failure != null) {
            task.setException(this.failure);
        } else {
            task.setResult(null);
        }
        return task;
    }
}
