// Stand-in for the app's servers (remote config, mirrors, real-IP echo, popup, update manifest
// and APK): a small HTTP server on this machine that serves the files of a data folder, with
// Range support, and answers /ip with the caller's own address unless the folder holds an "ip" file.
// Run: java stubs/backend/StubBackend.java <data-folder> <port>
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubBackend {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");
    private final HttpServer server;
    private final File root;

    public StubBackend(File root, int port) throws IOException {
        this.root = root;
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        StubBackend b = new StubBackend(new File(args[0]), Integer.parseInt(args[1]));
        b.start();
        System.out.println("backend on http://127.0.0.1:" + b.port() + " serving " + args[0]);
    }

    public StubBackend start() {
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            boolean head = "HEAD".equals(ex.getRequestMethod());
            File f = new File(root, path);
            if (path.equals("/ip") && !f.exists()) {
                byte[] body = ex.getRemoteAddress().getAddress().getHostAddress().getBytes(StandardCharsets.UTF_8);
                send(ex, 200, body, 0, body.length, head);
                return;
            }
            if (f.isDirectory()) f = new File(f, "index.html");
            if (!f.getCanonicalPath().startsWith(root.getCanonicalPath()) || !f.isFile()) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            byte[] data = java.nio.file.Files.readAllBytes(f.toPath());
            String range = ex.getRequestHeaders().getFirst("Range");
            Matcher m = range == null ? null : RANGE.matcher(range);
            if (m != null && m.matches() && Long.parseLong(m.group(1)) < data.length) {
                int from = Integer.parseInt(m.group(1));
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
                send(ex, 206, data, from, data.length - from, head);
            } else {
                send(ex, 200, data, 0, data.length, head);
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, byte[] data, int off, int len, boolean head) throws IOException {
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (head) {
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, len == 0 ? -1 : len);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data, off, len);
        }
    }
}
