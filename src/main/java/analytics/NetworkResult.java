package analytics;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/** The outcome of a NetworkTask GET, handed to the task's listener when this runs. */
public final class NetworkResult implements Runnable {
    public NetworkTask task;
    public int status;
    public IOException exception;
    public byte[] body;
    public Map<String, List<String>> headers;

    @Override
    public void run() {
        ((UploadCallback) this.task.listener).onUploadResult(this.task.name, this.status, this.exception, this.body, this.headers);
    }
}
