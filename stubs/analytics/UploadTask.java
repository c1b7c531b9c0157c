// Stand-in for the engine's upload task: it POSTs the payload and reports to the callback.
package analytics;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class UploadTask implements Runnable {
    private final String appId;
    private final URL url;
    private final byte[] payload;
    private final Map<String, String> headers;
    private final UploadCallback callback;

    public UploadTask(NetworkUploader uploader, String appId, URL url, byte[] payload, Map headers, UploadCallback callback) {
        this.appId = appId;
        this.url = url;
        this.payload = payload;
        this.headers = headers;
        this.callback = callback;
    }

    @Override
    public void run() {
        int status = 0;
        byte[] body = null;
        IOException error = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) this.url.openConnection();
            connection.setDoOutput(true);
            for (Map.Entry<String, String> header : this.headers.entrySet()) {
                connection.addRequestProperty(header.getKey(), header.getValue());
            }
            try (OutputStream output = connection.getOutputStream()) {
                output.write(this.payload);
            }
            status = connection.getResponseCode();
            body = NetworkUploader.readResponse(connection);
        } catch (IOException e) {
            error = e;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        this.callback.onUploadResult(this.appId, status, error, body, null);
    }
}
