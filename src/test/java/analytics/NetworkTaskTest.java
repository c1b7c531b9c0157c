/*
 * Runs a local HTTP server and checks the network layer against it: a QueueWorkerThread draining a
 * task queue, UrlFetcher GETs through NetworkQueue, and NetworkUploader POSTs. Results come back
 * on the queue's thread, so the callback collects them into a blocking queue that the test polls
 * with a 10 s limit.
 */
package analytics;

import static org.junit.Assert.*;

import com.google.android.gms.internal.measurement.v3_2;
import com.sun.net.httpserver.HttpServer;
import java.io.FileNotFoundException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.*;
import java.util.concurrent.*;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkTaskTest {
    HttpServer server;
    String base;
    final BlockingQueue<Object[]> results = new LinkedBlockingQueue<>();
    /**
     * Packs the five callback arguments (name, status, error, body and headers) into one array per
     * call.
     */
    final UploadCallback callback = (name, status, error, body, headers) -> results.add(new Object[] {name, status, error, body, headers});
    final AppRuntime runtime = new AppRuntime(new ConfigManager(true), new EventLogger());

    @Before
    public void start() throws Exception {
        // Port 0 lets the system choose a free port, and base is built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] request = exchange.getRequestBody().readAllBytes();
            // /big answers with 5000 zero bytes; every other path echoes the method, request body
            // and X-Batch header as "method:body:header".
            byte[] body = exchange.getRequestURI().getPath().equals("/big") ? new byte[5000]
                    : (exchange.getRequestMethod() + ":" + new String(request) + ":" + exchange.getRequestHeaders().getFirst("X-Batch")).getBytes();
            exchange.getResponseHeaders().add("X-Test", "1");
            // Only /missing gets 404, to exercise the error path.
            int status = exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200;
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        runtime.queue = new NetworkQueue();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void queueWorkerThreadRunsQueuedTasksThenReleases() throws Exception {
        NetworkQueue scheduler = new NetworkQueue();
        BlockingQueue<QueuedTask> queue = new LinkedBlockingQueue<>();
        List<String> ran = java.util.Collections.synchronizedList(new ArrayList<>());
        for (String name : Arrays.asList("a", "b", "c")) {
            queue.add(new QueuedTask(() -> ran.add(name + Thread.currentThread().getName()), name.equals("a")));
        }
        QueueWorkerThread thread = new QueueWorkerThread(scheduler, "Worker", queue);
        scheduler.worker = thread;
        thread.start();
        // Polls until the queue is drained and all three tasks have run, then interrupts the
        // thread so it leaves its loop.
        while (!queue.isEmpty() || ran.size() < 3) {
            Thread.sleep(10);
        }
        thread.interrupt();
        thread.join(5000);
        assertEquals(Arrays.asList("aWorker", "bWorker", "cWorker"), ran);
        // On exit the thread clears itself from the scheduler, and the semaphore is back at 2
        // permits.
        assertNull(scheduler.worker);
        assertEquals(2, scheduler.semaphore.availablePermits());
    }

    @Test
    public void getDeliversStatusBodyAndHeaders() throws Exception {
        UrlFetcher fetcher = new UrlFetcher(runtime);
        runtime.queue.post(new NetworkTask(fetcher, "fetch", new URL(base + "/data"), callback));
        Object[] ok = results.poll(10, TimeUnit.SECONDS);
        assertEquals("fetch", ok[0]);
        assertEquals(200, ok[1]);
        assertNull(ok[2]);
        // A GET sends no body and no X-Batch header, and concatenating the null header gives
        // "GET::null".
        assertEquals("GET::null", new String((byte[]) ok[3]));
        // The JDK server sends header names with only the first letter upper-case, hence the
        // X-test key.
        assertEquals(List.of("1"), ((Map<String, List<String>>) ok[4]).get("X-test"));
        runtime.queue.post(new NetworkTask(fetcher, "fetch", new URL(base + "/missing"), callback));
        Object[] missing = results.poll(10, TimeUnit.SECONDS);
        assertEquals(404, missing[1]);
        // HttpURLConnection raises FileNotFoundException when reading a 404 body, and the callback
        // gets it with no body.
        assertTrue(missing[2] instanceof FileNotFoundException);
        assertNull(missing[3]);

        HttpURLConnection connection = (HttpURLConnection) new URL(base + "/big").openConnection();
        assertEquals(5000, UrlFetcher.readAll(connection).length);
        connection.disconnect();
    }

    @Test
    public void uploaderPostsBatchAndChecksNetwork() throws Exception {
        MeasurementManager manager = new MeasurementManager(runtime);
        manager.context = RuntimeEnvironment.getApplication();
        manager.initialized = true;
        NetworkUploader uploader = new NetworkUploader(manager);
        uploader.load();
        boolean[] online = {false};
        ContinuationTaskTest.onWorker(runtime.queue, () -> {
            // The malformed URL yields no callback, so the only result polled is the valid
            // upload's, and the queue is then empty.
            uploader.upload("app-1", new MeasurementBatch("not a url", null), new v3_2(new byte[0]), callback);
            uploader.upload("app-1", new MeasurementBatch(base + "/upload", Map.of("X-Batch", "7")), new v3_2("payload".getBytes()), callback);
            online[0] = uploader.isNetworkAvailable();
        });
        Object[] result = results.poll(10, TimeUnit.SECONDS);
        assertEquals("app-1", result[0]);
        assertEquals(200, result[1]);
        assertEquals("POST:payload:7", new String((byte[]) result[3]));
        assertTrue(results.isEmpty());
        assertTrue(online[0]);
    }
}
