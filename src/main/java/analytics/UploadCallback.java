package analytics;

import java.util.Map;

/** Receives the outcome of one upload. */
public interface UploadCallback {
    void onUploadResult(String appId, int status, Throwable error, byte[] response, Map headers);
}
