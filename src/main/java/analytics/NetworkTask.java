/*
 * Packs three background jobs into one Runnable chosen by mode, and each constructor fixes the
 * mode and how the loosely typed fields are later cast. Mode 0 fetches a URL on the network
 * queue's worker and posts a NetworkResult to the UrlFetcher's queue whatever the outcome. Mode 1
 * builds app metadata and submits a Job to the ScreenTracker's measurement service. Mode 2 asks a
 * connected MeasurementClient for conditional properties and always hands a list to the result
 * sender, empty unless the query returns.
 */
package analytics;

import android.os.RemoteException;

import java.io.IOException;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import util.Checks;

public final class NetworkTask implements Runnable {

    /**
     * Set only by the constructors: 0 for the URL fetch, 1 for the Job submission, and 2, which
     * reaches the default branch, for the conditional-property query.
     */
    public final int mode;
    public final Object callback;
    public final Object listener;
    public final String name;
    public final Serializable url;
    public final FilterContext owner;

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                // These are the values reported when the fetch fails before a response: status 0,
                // null headers and a null body.
                int responseCode = 0;

                Map<String, List<String>> headers = null;

                IOException exception = null;

                HttpURLConnection connection = null;
                byte[] result = null;
                NetworkQueue queue = ((UrlFetcher) owner).appContext.queue;
                AppRuntime.ensureInitialized(queue);
                // The fetch must run on the queue's worker thread, and this is checked before any
                // connection is opened.
                queue.assertOnWorker();
                try {
                    URL request = (URL) this.url;
                    synchronized (com.google.android.gms.internal.measurement.v0_2.class) {
                    }
                    URLConnection conn = request.openConnection();
                    if (conn instanceof HttpURLConnection) {
                        connection = (HttpURLConnection) conn;
                    } else {
                        throw new IOException("Failed to obtain HTTP connection");
                    }
                    connection.setDefaultUseCaches(false);
                    // The connect timeout is 60000 ms (60 s) and the read timeout is 61000 ms (61
                    // s).
                    connection.setConnectTimeout(60 * 1000);
                    connection.setReadTimeout(61 * 1000);

                    // Redirects are not followed, so a 3xx response is reported with its own
                    // status and headers.
                    connection.setInstanceFollowRedirects(false);
                    connection.setDoInput(true);
                    responseCode = connection.getResponseCode();
                    headers = connection.getHeaderFields();
                    result = UrlFetcher.readAll(connection);
                } catch (IOException e) {
                    exception = e;
                } finally {
                    // The connection is disconnected and a result is posted on every path. For
                    // example, a failed openConnection reports status 0 with the exception.
                    if (connection != null) {
                        connection.disconnect();
                    }
                    this.notifyResult(responseCode, exception, result, headers);
                }
                return;
            }
            case 1:
                MeasurementService measurementService = ((ScreenTracker) owner).appContext.measurementService();
                AtomicReference atomicReference = (AtomicReference) url;
                String firstValue = (String) listener;
                String secondValue = (String) callback;
                // The service is checked for initialization and availability before metadata is
                // built with false and the Job is queued.
                measurementService.checkInitialized();
                measurementService.checkAvailable();
                AppMetadata appMetadata = measurementService.buildAppMetadata(false);
                Job job = new Job(measurementService, atomicReference, firstValue, secondValue, appMetadata);
                measurementService.submit(job);
                return;
            default: {
                ArrayList list = new ArrayList<>();
                String name = this.name;
                try {
                    MeasurementClient client = ((MeasurementService) this.owner).client;
                    // When no client is connected, an error is logged and the still-empty list is
                    // sent by the finally block.
                    if (client == null) {
                        ((MeasurementService) this.owner).logger().error.logValues(name, (String) this.url, "Failed to get conditional properties; not connected to service");
                    } else {
                        AppMetadata appMetadata2 = (AppMetadata) this.listener;
                        Checks.requireNonNull(appMetadata2);
                        // refreshConnection runs only after the query and its conversion to a list
                        // both return.
                        list = BundleUtils.toList(client.queryConditional(name, (String) this.url, appMetadata2));
                        ((MeasurementService) this.owner).refreshConnection();
                    }
                } catch (RemoteException remoteException) {
                    ((MeasurementService) this.owner).logger().error.logMessage("Failed to get conditional properties; remote exception", name, (String) url, remoteException);
                } finally {
                    ((MeasurementService) this.owner).resultSender().sendResult((com.google.android.gms.internal.measurement.b1_2) this.callback, list);
                }
                return;
            }
        }
    }

    /**
     * Packages the outcome together with this task and posts it to the fetcher's queue, so the
     * result is handled by whatever drains that queue.
     */
    public final void notifyResult(int status, IOException exception, byte[] result, Map<String, List<String>> headers) {
        NetworkQueue queue = ((UrlFetcher) owner).getQueue();
        NetworkResult networkResult = new NetworkResult();
        networkResult.task = this;
        networkResult.status = status;
        networkResult.exception = exception;
        networkResult.body = result;
        networkResult.headers = headers;
        queue.post(networkResult);
    }

    /**
     * Mode 2: origin goes into url, and the callback receives the list on every path.
     */
    public NetworkTask(MeasurementService service, String appId, String origin, AppMetadata appMetadata, com.google.android.gms.internal.measurement.b1_2 callback) {
        this.mode = 2;
        this.name = appId;
        this.url = origin;
        this.listener = appMetadata;
        this.callback = callback;
        this.owner = service;
    }

    /**
     * Mode 1: origin and name reach the Job as its first and second string arguments, in that
     * order.
     */
    public NetworkTask(ScreenTracker tracker, AtomicReference url, String origin, String name) {
        this.mode = 1;
        this.url = url;
        this.name = null;
        this.listener = origin;
        this.callback = name;
        this.owner = tracker;
    }

    /**
     * Mode 0: the name goes through Checks.requireNonEmpty before being stored, the result
     * listener is kept in listener, and callback stays null.
     */
    public NetworkTask(UrlFetcher fetcher, String name, URL url, UploadCallback resultListener) {
        this.mode = 0;
        this.owner = fetcher;
        Checks.requireNonEmpty(name);
        this.url = url;
        this.listener = resultListener;
        this.name = name;
        this.callback = null;
    }
}
