/*
 * Runs each GET on a newly started thread and reports its outcome through an
 * AsyncHttpResponseHandler on that same thread. request builds the query URL, connects with the
 * shared timeout and reads the body as UTF-8. It then calls onSuccess for 2xx, onFailure for a bad
 * URL or any other status, and onNetErrorResponse for an I/O error.
 */
package com.galbevel.android.rtchatsdk.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class AsyncHttpClient {

    /**
     * Read when a request sets up its connection, and used as both the connect and the read
     * timeout.
     */
    private int timeout = 10000;

    /**
     * @param timeout 连接和读取的超时，毫秒
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * 在新线程中发起GET请求
     *
     * @param params 追加到url的查询参数，可以为null
     */
    public void get(final String url, final Map<String, String> params, final AsyncHttpResponseHandler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                request(url, params, handler);
            }
        }).start();
    }

    private void request(String url, Map<String, String> params, AsyncHttpResponseHandler handler) {
        HttpURLConnection connection;
        try {
            StringBuilder query = new StringBuilder(url);
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    query.append(query.indexOf("?") < 0 ? '?' : '&')
                            .append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
            }
            connection = (HttpURLConnection) new URL(query.toString()).openConnection();
        } catch (Exception e) {
            handler.onFailure(e, null);
            return;
        }
        int statusCode;
        String content;
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            statusCode = connection.getResponseCode();
            // Statuses of 400 and above carry their body on the error stream, which may be null.
            InputStream in = statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            content = in == null ? null : read(in);
        } catch (IOException e) {
            handler.onNetErrorResponse(e, null);
            return;
        } finally {
            connection.disconnect();
        }
        if (statusCode >= 200 && statusCode < 300) {
            handler.onSuccess(statusCode, content);
        } else {
            handler.onFailure(new IOException("HTTP " + statusCode), content);
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Loops until read returns -1; decoding only once at the end keeps intact any UTF-8
            // character whose bytes are split across two reads.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
