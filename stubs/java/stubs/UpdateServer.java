// Stand-in for the update server (see README): answers the updater's version query for the APK it serves, and serves that APK.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An HTTP server on 127.0.0.1. {@code POST /api/longan/apk/update/v2/} answers
 * {"state":10000,"result":{"code":N,"url":...,"md5":...}} for the APK file it serves (MD5 of that
 * file), or the body a caller set with {@link #answer}. GET /&lt;file name&gt; serves the file, from
 * the start of a "Range: bytes=P-" header with 206 and Content-Range.
 */
public class UpdateServer implements Closeable {
    public static final String QUERY_PATH = "/api/longan/apk/update/v2/";

    private final HttpServer server;
    private final File apk;
    private final int code;
    private volatile String body;
    private volatile int cut = -1;
    /** The Range header of each file request, in order (null when it had none). */
    public final List<String> ranges = Collections.synchronizedList(new ArrayList<>());

    public UpdateServer(int port, File apk, int code) throws IOException {
        this.apk = apk;
        this.code = code;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(QUERY_PATH, this::query);
        server.createContext("/" + apk.getName(), this::file);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String fileUrl() {
        return url() + "/" + apk.getName();
    }

    /** Answers queries with this body from now on (null: the version answer for the file). */
    public void answer(String body) {
        this.body = body;
    }

    /** The next file answer sends only this many bytes, then drops the connection. */
    public void cutOnce(int bytes) {
        cut = bytes;
    }

    public String md5() throws IOException {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(apk.toPath()))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private void query(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            in.readAllBytes();
        }
        if (!"POST".equals(ex.getRequestMethod())) {
            send(ex, 405, new byte[0], -1);
            return;
        }
        String answer = body != null ? body : "{\"state\":10000,\"result\":{\"code\":" + code
                + ",\"url\":\"" + fileUrl() + "\",\"md5\":\"" + md5() + "\"}}";
        send(ex, 200, answer.getBytes(StandardCharsets.UTF_8), -1);
    }

    private void file(HttpExchange ex) throws IOException {
        byte[] data = Files.readAllBytes(apk.toPath());
        String range = ex.getRequestHeaders().getFirst("Range");
        ranges.add(range);
        int start = 0;
        int status = 200;
        if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
            start = Integer.parseInt(range.substring(6, range.length() - 1));
            if (start >= data.length) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                send(ex, 416, new byte[0], -1);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range",
                    "bytes " + start + "-" + (data.length - 1) + "/" + data.length);
        }
        byte[] part = new byte[data.length - start];
        System.arraycopy(data, start, part, 0, part.length);
        int sent = cut;
        cut = -1;
        send(ex, status, part, sent);
    }

    /** Sends body (only its first `limit` bytes, then drops the connection, when limit >= 0). */
    private static void send(HttpExchange ex, int status, byte[] body, int limit) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        if (limit >= 0 && limit < body.length) {
            out.write(body, 0, limit);
            out.flush();
            out.close(); // short of the length: throws, and the server drops the connection
            return;
        }
        out.write(body);
        out.close();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
