package analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reports a finished batch upload to a MeasurementManager, along with the name and item list
 * captured when the callback was made.
 */
public final class ServiceCallback implements UploadCallback {
    public final int kind;
    public final List items;
    public final String name;
    public final MeasurementManager owner;

    public ServiceCallback(MeasurementManager measurementManager, String name, ArrayList items, int kind) {
        this.kind = kind;
        this.name = name;
        this.items = items;
        this.owner = measurementManager;
    }

    @Override
    public final void onUploadResult(String appId, int status, Throwable error, byte[] response, Map headers) {
        switch (this.kind) {
            case 0:
                // The appId and headers passed in are dropped, and the first argument is true in
                // both branches for any kind.
                this.owner.onBatchUploadCompleted(true, status, error, response, this.name, this.items);
                return;
            default:
                this.owner.onBatchUploadCompleted(true, status, error, response, this.name, this.items);
                return;
        }
    }
}
