package service.messaging;

import java.util.List;

/** One telemetry report: a batch of method invocations. */
public final class RequestBatch {
    public final int telemetryConfigVersion;
    public final List items;

    public RequestBatch(int telemetryConfigVersion, List items) {
        this.telemetryConfigVersion = telemetryConfigVersion;
        this.items = items;
    }
}
