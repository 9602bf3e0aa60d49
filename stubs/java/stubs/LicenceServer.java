// Stand-in for the licence server that QstarAuth asks (see README): it refuses every device.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** An HTTP server on 127.0.0.1 that answers every POST with {"state":10001} (not licensed). */
public class LicenceServer implements Closeable {
    private final HttpServer server;
    /** The form body of each request, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    public LicenceServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/app/auth/", this::refuse);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/app/auth/";
    }

    private void refuse(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            requests.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        byte[] body = "{\"state\":10001,\"msg\":\"device not licensed\"}".getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
