package analytics;

import java.util.Map;

/** Where and with which headers a batch of collected data is uploaded. */
public final class MeasurementBatch {
    public final String url;
    public final Map headers;

    public MeasurementBatch(String url, Map headers) {
        this.url = url;
        this.headers = headers;
    }
}
