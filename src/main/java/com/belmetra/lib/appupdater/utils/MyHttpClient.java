/*
 * Wraps HttpURLConnection for two calls used by the updater. The first is a form POST returning
 * the body as text, or null on failure. The second is a ranged download that writes into a file of
 * full length at the start position and reports progress and the outcome to a listener. Both use
 * the same timeout and disconnect in finally.
 */
package com.belmetra.lib.appupdater.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class MyHttpClient {
    private static final String TAG = "MyHttpClient";
    /**
     * Milliseconds, applied to both connecting and reading.
     */
    private static final int TIMEOUT = 15000;

    /** Form POST; the answer's body, or null on any failure. */
    public static String post(String url, Map<String, String> params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                // Keys and values are URL-encoded as UTF-8 and joined with &, null values sent as
                // empty; for a map holding a=1 and b="x y" the body is "a=1&b=x+y", in the map's
                // iteration order.
                body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            // Only 200 counts as success; any other status returns null without reading the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream result = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    result.write(buffer, 0, n);
                }
                return result.toString("UTF-8");
            }
        } catch (IOException e) {
            Log.w(TAG, "post " + url + " failed", e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Downloads url from startPos (a Range request) into path at that position; the file is as
     * long as the whole download, so a cut download resumes in place. Returns when done.
     */
    public static void downloadFile(String url, int startPos, String path, DownloadListener listener) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // Open-ended range asking for everything from startPos to the end.
            conn.setRequestProperty("Range", "bytes=" + startPos + "-");
            int code = conn.getResponseCode();
            // 206 means the range was honoured; 200 means the whole file is coming, so writing
            // restarts at 0; any other status fails at once.
            if (code != HttpURLConnection.HTTP_PARTIAL) {
                if (code != HttpURLConnection.HTTP_OK) {
                    listener.onFailed();
                    return;
                }
                startPos = 0;
            }
            // Whole size is start plus what remains; starting at 1,000,000 with 835,008 bytes to
            // come gives 1,835,008.
            int total = startPos + conn.getContentLength();
            int pos = startPos;
            try (InputStream in = conn.getInputStream();
                 RandomAccessFile file = new RandomAccessFile(path, "rw")) {
                // The file gets its final length before seeking, so later writes and resumed
                // downloads land in place.
                file.setLength(total);
                file.seek(startPos);
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    file.write(buffer, 0, n);
                    pos += n;
                    // A true answer from the listener stops the download and reports failure.
                    if (listener.onProgress(pos, total)) {
                        listener.onFailed();
                        return;
                    }
                }
            }
            // A stream that ends before the whole size counts as failed, leaving the bytes written
            // so far in the file.
            if (pos < total) {
                listener.onFailed();
            } else {
                listener.onSuccess();
            }
        } catch (IOException e) {
            Log.w(TAG, "download " + url + " failed", e);
            listener.onFailed();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Callbacks run on the thread that called downloadFile.
     */
    public interface DownloadListener {
        void onSuccess();

        void onFailed();

        /** Position reached and whole size; returning true stops the download. */
        boolean onProgress(int progress, int max);
    }
}
