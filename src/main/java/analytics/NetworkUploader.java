/*
 * Sends measurement batches over HTTP and reports on connectivity. upload checks the component
 * state, turns the batch URL into a URL, serializes the collected data and posts an UploadTask to
 * the network queue, so the request itself runs later. isNetworkAvailable asks the system
 * ConnectivityManager for the active network. readResponse reads an HTTP response body fully into
 * a byte array.
 */
package analytics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collections;
import java.util.Map;

public final class NetworkUploader extends AppComponent {
    public NetworkUploader(MeasurementManager measurementManager) {
        super(measurementManager);
    }

    @Override // analytics.AppComponent
    public final boolean isConfigured() {
        return false;
    }

    public final void upload(String appId, MeasurementBatch measurementBatch, com.google.android.gms.internal.measurement.v3_2 collectedDataCopy, UploadCallback uploadCallback) {
        requireInit();
        requireReady();
        try {
            // Bad syntax throws URISyntaxException, and toURL throws IllegalArgumentException for
            // a relative URI or MalformedURLException for an unknown protocol. Each is logged,
            // nothing is queued and the callback is not called.
            URL url = new URI(measurementBatch.url).toURL();
            requireConfigured();
            byte[] payload = collectedDataCopy.c();
            NetworkQueue networkQueue = queue();
            Map headers = measurementBatch.headers;
            // Null batch headers become an empty map, so UploadTask always receives a map.
            UploadTask uploadTask = new UploadTask(this, appId, url, payload, headers == null ? Collections.emptyMap() : headers, uploadCallback);
            networkQueue.post(uploadTask);
        } catch (IllegalArgumentException | MalformedURLException | URISyntaxException e) {
            logger().error.logValues(EventLogger.wrap(appId), measurementBatch.url, "Failed to parse URL. Not uploading MeasurementBatch. appId");
        }
    }

    public final boolean isNetworkAvailable() {
        requireReady();
        ConnectivityManager connectivityManager = (ConnectivityManager) manager.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = null;
        // A missing service or a SecurityException from the lookup leaves the info null, which
        // reports no network.
        if (connectivityManager != null) {
            try {
                activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            } catch (SecurityException e) {
            }
        }
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static byte[] readResponse(HttpURLConnection httpURLConnection) throws IOException {
        InputStream inputStream = null;
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            inputStream = httpURLConnection.getInputStream();
            byte[] buffer = new byte[1024];
            while (true) {
                int read = inputStream.read(buffer);
                // Reads in 1024-byte chunks. A return of -1 at end of stream, or of 0, ends the
                // loop and closes the stream.
                if (read > 0) {
                    byteArrayOutputStream.write(buffer, 0, read);
                } else {
                    byte[] byteArray = byteArrayOutputStream.toByteArray();
                    inputStream.close();
                    return byteArray;
                }
            }
        } catch (Throwable throwable) {
            // On any error the stream, if it was opened, is closed before the original throwable
            // is rethrown.
            if (inputStream != null) {
                inputStream.close();
            }
            throw throwable;
        }
    }
}
